/*
 * Holds typed references to the views of the action panel layout. inflate builds
 * LayoutIds.actionPanel and hands the root to bind, which looks up seven children by id and packs
 * them, with the root, into one immutable object. The root must be a RelativeLayout and is stored
 * twice: once as the private rootView returned by getRoot, and once as the public panel field. A
 * missing child stops bind with a NullPointerException that names that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public final class ActionPanelBinding {
	private final RelativeLayout rootView;

	public final ImageButton backButton;

	public final ImageButton menuButton;

	public final ScrabbleButton firstActionButton;

	public final ScrabbleButton secondActionButton;

	public final View divider;

	public final ScrabbleButton thirdActionButton;

	public final ScrabbleButton fourthActionButton;

	/**
	 * Same object as rootView, since bind passes the root for both; panel is not a separate child
	 * view.
	 */
	public final RelativeLayout panel;

	private ActionPanelBinding(RelativeLayout rootView, ImageButton backButton, ImageButton menuButton,
							   ScrabbleButton firstActionButton, ScrabbleButton secondActionButton, View divider,
							   ScrabbleButton thirdActionButton, ScrabbleButton fourthActionButton,
							   RelativeLayout panel) {
		this.rootView = rootView;
		this.backButton = backButton;
		this.menuButton = menuButton;
		this.firstActionButton = firstActionButton;
		this.secondActionButton = secondActionButton;
		this.divider = divider;
		this.thirdActionButton = thirdActionButton;
		this.fourthActionButton = fourthActionButton;
		this.panel = panel;
	}

	/**
	 * The seven lookups run in a fixed order, each nested inside the previous success. id is
	 * reassigned before each lookup, so when the chain breaks, the code after the nest reports the
	 * id that failed. A found view of the wrong type throws ClassCastException.
	 */
	public static ActionPanelBinding bind(View rootView) {
		int id = ResourceIdsSecondary.backButton;
		ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
		if (backButton != null) {
			id = ResourceIdsSecondary.menuButton;
			ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
			if (menuButton != null) {
				id = ResourceIdsSecondary.firstActionButton;
				ScrabbleButton firstActionButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
				if (firstActionButton != null) {
					id = ResourceIdsSecondary.secondActionButton;
					ScrabbleButton secondActionButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
					if (secondActionButton != null) {
						id = ResourceIdsSecondary.actionDivider;
						View divider = ViewBindings.findChildViewById(rootView, id);
						if (divider != null) {
							id = ResourceIdsSecondary.thirdActionButton;
							ScrabbleButton thirdActionButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
							if (thirdActionButton != null) {
								id = ResourceIdsSecondary.fourthActionButton;
								ScrabbleButton fourthActionButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
								if (fourthActionButton != null) {
									return new ActionPanelBinding((RelativeLayout) rootView, backButton, menuButton, firstActionButton,
											secondActionButton, divider, thirdActionButton, fourthActionButton, (RelativeLayout) rootView);
								}
							}
						}
					}
				}
			}
		}

		// Reached only when a lookup returned null; getResourceName turns the numeric id into its
		// resource name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static ActionPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Passing parent with attach set to false lets the inflater build layout params from
		// parent without adding the view. Attaching is done by hand below, so parent must be
		// non-null when attachToParent is true.
		View root = inflater.inflate(LayoutIds.actionPanel, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public RelativeLayout getRoot() {
		return this.rootView;
	}
}
