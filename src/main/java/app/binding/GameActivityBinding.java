/*
 * Collects the board, keyboard, timer list, chess clocks and camera button of the game screen into
 * one object. inflate picks one of two layouts by a flag, inflates it detached and passes its root
 * to bind. bind looks the five views up in order and throws on the first one missing. A layout
 * lacking, say, the camera button therefore fails when the screen is built, not when the button is
 * first used.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.customViews.BoardView;
import sk.valvalin.scorabble.customViews.ChessClocksLayout;
import sk.valvalin.scorabble.customViews.KeyboardView;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

/**
 * Holds the game screen views. The phone and tablet layouts share these ids but not their root
 * class, so the root is kept as a ViewGroup. After bind returns, every field is non-null.
 */
public final class GameActivityBinding {
	/**
	 * The root passed to bind, cast to ViewGroup; getRoot returns it unchanged.
	 */
	private final ViewGroup rootView;

	public final BoardView boardView;

	public final KeyboardView keyboardView;

	public final LinearLayout timerList;

	public final ChessClocksLayout chessClocks;

	public final ScrabbleButton cameraButton;

	/**
	 * Private, so bind is the only way to build an instance.
	 */
	private GameActivityBinding(ViewGroup rootView, BoardView boardView, KeyboardView keyboardView,
								LinearLayout timerList, ChessClocksLayout chessClocks, ScrabbleButton cameraButton) {
		this.rootView = rootView;
		this.boardView = boardView;
		this.keyboardView = keyboardView;
		this.timerList = timerList;
		this.chessClocks = chessClocks;
		this.cameraButton = cameraButton;
	}

	/**
	 * Lookups run in order and stop at the first one not found; id then names that view in the
	 * error message.
	 */
	public static GameActivityBinding bind(View rootView) {
		int id = ResourceIdsSecondary.gameBoard;
		BoardView boardView = (BoardView) ViewBindings.findChildViewById(rootView, id);
		if (boardView != null) {
			id = ResourceIdsSecondary.gameKeyboard;
			KeyboardView keyboardView = (KeyboardView) ViewBindings.findChildViewById(rootView, id);
			if (keyboardView != null) {
				id = ResourceIdsSecondary.gameTimers;
				LinearLayout timerList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
				if (timerList != null) {
					id = ResourceIdsSecondary.gameChessClocks;
					ChessClocksLayout chessClocks = (ChessClocksLayout) ViewBindings.findChildViewById(rootView, id);
					if (chessClocks != null) {
						id = ResourceIdsSecondary.gameCameraButton;
						ScrabbleButton cameraButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
						if (cameraButton != null) {
							// The ViewGroup cast runs only after all five children were found.
							return new GameActivityBinding((ViewGroup) rootView, boardView, keyboardView, timerList, chessClocks, cameraButton);
						}
					}
				}
			}
		}

		// Runs only on failure. With board and keyboard found but no timer list, id still holds
		// gameTimers, so the message names that view.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	/**
	 * tablet picks the tablet layout, as OrientationAwareActivity.tabletMode says.
	 */
	public static GameActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, boolean tablet) {
		// Both layouts go through the same bind, so each must hold all five ids with the view
		// classes cast to above. parent only supplies layout params here.
		View root = inflater.inflate(tablet ? LayoutIds.gameActivityTablet : LayoutIds.gameActivity, parent, false);
		if (attachToParent) {
			// Attaching is left to the caller's flag. A null parent with attachToParent true
			// throws here.
			parent.addView(root);
		}

		return bind(root);
	}

	public ViewGroup getRoot() {
		return this.rootView;
	}
}
