/*
 * Collects typed references to the camera scoring screen's views. inflate builds
 * LayoutIds.cameraScoring and passes the root to bind. bind looks up ten children (four buttons,
 * the camera surface layout, a coach mark, a divider and three labels) and only then casts the
 * root to FrameLayout. If any child is missing, no binding is created and a NullPointerException
 * names that child's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.activities.scoring.CameraSurfaceLayout;
import sk.valvalin.scorabble.customViews.CoachMark;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public final class CameraScoringBinding {
	private final FrameLayout rootView;

	public final ScrabbleButton undoButton;

	public final ScrabbleButton redoButton;

	public final ScrabbleButton passButton;

	/**
	 * bind requires that the view under ResourceIdsSecondary.cameraLayout is a
	 * CameraSurfaceLayout, or the cast throws ClassCastException.
	 */
	public final CameraSurfaceLayout cameraLayout;

	public final ScrabbleButton shuffleButton;

	public final CoachMark coachMark;

	/**
	 * Kept as a plain View because bind does no cast on it, so any view type is accepted under
	 * this id.
	 */
	public final View divider;

	public final TextView scoreLabel;

	public final TextView timeLabel;

	public final TextView playerLabel;

	private CameraScoringBinding(FrameLayout rootView, ScrabbleButton undoButton,
								 ScrabbleButton redoButton, ScrabbleButton passButton,
								 CameraSurfaceLayout cameraLayout, ScrabbleButton shuffleButton,
								 CoachMark coachMark, View divider, TextView scoreLabel,
								 TextView timeLabel, TextView playerLabel) {
		this.rootView = rootView;
		this.undoButton = undoButton;
		this.redoButton = redoButton;
		this.passButton = passButton;
		this.cameraLayout = cameraLayout;
		this.shuffleButton = shuffleButton;
		this.coachMark = coachMark;
		this.divider = divider;
		this.scoreLabel = scoreLabel;
		this.timeLabel = timeLabel;
		this.playerLabel = playerLabel;
	}

	/**
	 * The lookups are nested ten deep in a set order, and id is updated right before each one. If,
	 * say, the sixth lookup for the coach mark returns null, id still holds
	 * ResourceIdsSecondary.coachMark when control falls out of the nest. The root cast to
	 * FrameLayout runs only once all ten children are found.
	 */
	public static CameraScoringBinding bind(View rootView) {
		int id = ResourceIdsSecondary.undoButton;
		ScrabbleButton undoButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
		if (undoButton != null) {
			id = ResourceIdsSecondary.redoButton;
			ScrabbleButton redoButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
			if (redoButton != null) {
				id = ResourceIdsSecondary.passButton;
				ScrabbleButton passButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
				if (passButton != null) {
					id = ResourceIdsSecondary.cameraLayout;
					CameraSurfaceLayout cameraLayout = (CameraSurfaceLayout) ViewBindings.findChildViewById(rootView, id);
					if (cameraLayout != null) {
						id = ResourceIdsSecondary.shuffleButton;
						ScrabbleButton shuffleButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
						if (shuffleButton != null) {
							id = ResourceIdsSecondary.coachMark;
							CoachMark coachMark = (CoachMark) ViewBindings.findChildViewById(rootView, id);
							if (coachMark != null) {
								id = ResourceIdsSecondary.cameraDivider;
								View divider = ViewBindings.findChildViewById(rootView, id);
								if (divider != null) {
									id = ResourceIdsSecondary.cameraScoreLabel;
									TextView scoreLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
									if (scoreLabel != null) {
										id = ResourceIdsSecondary.cameraTimeLabel;
										TextView timeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
										if (timeLabel != null) {
											id = ResourceIdsSecondary.cameraPlayerLabel;
											TextView playerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
											if (playerLabel != null) {
												return new CameraScoringBinding((FrameLayout) rootView, undoButton, redoButton, passButton,
														cameraLayout, shuffleButton, coachMark, divider, scoreLabel, timeLabel, playerLabel);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Falling out of the nest means one lookup returned null; the message names that id's
		// resource.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static CameraScoringBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflated with parent but not attached, so layout params come from parent while adding
		// stays under this method's control. parent must not be null if attachToParent is true.
		View root = inflater.inflate(LayoutIds.cameraScoring, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public FrameLayout getRoot() {
		return this.rootView;
	}
}
