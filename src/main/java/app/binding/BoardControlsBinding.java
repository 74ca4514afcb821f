/*
 * Gives typed access to the views of the board controls layout. inflate builds
 * LayoutIds.boardControls and passes its root to bind. bind requires a FrameLayout root and then
 * finds seven children in turn: three buttons, an info row and three labels. The root is kept both
 * as rootView and as contentFrame, and getRoot returns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public final class BoardControlsBinding {
	private final FrameLayout rootView;

	public final FrameLayout contentFrame;

	public final ScrabbleButton firstButton;

	public final ScrabbleButton secondButton;

	public final ScrabbleButton thirdButton;

	public final LinearLayout infoRow;

	public final TextView titleLabel;

	public final TextView subtitleLabel;

	public final TextView footerLabel;

	private BoardControlsBinding(FrameLayout rootView, FrameLayout contentFrame, ScrabbleButton firstButton,
								 ScrabbleButton secondButton, ScrabbleButton thirdButton, LinearLayout infoRow,
								 TextView titleLabel, TextView subtitleLabel, TextView footerLabel) {
		this.rootView = rootView;
		this.contentFrame = contentFrame;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
		this.infoRow = infoRow;
		this.titleLabel = titleLabel;
		this.subtitleLabel = subtitleLabel;
		this.footerLabel = footerLabel;
	}

	/**
	 * The root is cast before any lookup, so a root that is not a FrameLayout fails with
	 * ClassCastException even when every child is present. After that, the first null lookup ends
	 * the nested chain with id still set to the missing view's id.
	 */
	public static BoardControlsBinding bind(View rootView) {
		// the root frame also serves as the content frame
		FrameLayout contentFrame = (FrameLayout) rootView;

		int id = ResourceIdsSecondary.boardFirstButton;
		ScrabbleButton firstButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
		if (firstButton != null) {
			id = ResourceIdsSecondary.boardSecondButton;
			ScrabbleButton secondButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
			if (secondButton != null) {
				id = ResourceIdsSecondary.boardThirdButton;
				ScrabbleButton thirdButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
				if (thirdButton != null) {
					id = ResourceIdsSecondary.infoRow;
					LinearLayout infoRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
					if (infoRow != null) {
						id = ResourceIdsSecondary.titleLabel;
						TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
						if (titleLabel != null) {
							id = ResourceIdsSecondary.subtitleLabel;
							TextView subtitleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
							if (subtitleLabel != null) {
								id = ResourceIdsSecondary.footerLabel;
								TextView footerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
								if (footerLabel != null) {
									return new BoardControlsBinding((FrameLayout) rootView, contentFrame, firstButton, secondButton,
											thirdButton, infoRow, titleLabel, subtitleLabel, footerLabel);
								}
							}
						}
					}
				}
			}
		}

		// Only the missing-view path reaches here; the message is the fixed prefix followed by the
		// resource name of id.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static BoardControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// The view is inflated unattached and added to parent afterwards only when asked, so bind
		// always receives the inflated root itself rather than the parent.
		View root = inflater.inflate(LayoutIds.boardControls, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public FrameLayout getRoot() {
		return this.rootView;
	}
}
