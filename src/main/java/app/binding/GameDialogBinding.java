/*
 * Provides typed fields for the game dialog layout's views. inflate builds LayoutIds.gameDialog
 * and gives the root to bind, which finds ten children in order: three plain buttons, a
 * ScrabbleButton, a FlowLayout, a check box, an image view, a MyRatioFrameLayout, a text input and
 * a picture section row. Only when all ten are present is the root cast to RelativeLayout and the
 * immutable binding built; otherwise a NullPointerException names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.activities.game.MyRatioFrameLayout;
import sk.valvalin.scorabble.customViews.FlowLayout;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public final class GameDialogBinding {
	private final RelativeLayout rootView;

	public final Button firstButton;

	public final Button secondButton;

	public final Button thirdButton;

	public final ScrabbleButton scrabbleButton;

	public final FlowLayout flowLayout;

	public final CheckBox checkBox;

	public final ImageView imageView;

	public final MyRatioFrameLayout ratioFrame;

	public final EditText inputField;

	/**
	 * Looked up last, so it is only checked after every other child of the dialog has been found.
	 */
	public final LinearLayout pictureSection;

	private GameDialogBinding(RelativeLayout rootView, Button firstButton, Button secondButton,
							 Button thirdButton, ScrabbleButton scrabbleButton, FlowLayout flowLayout,
							 CheckBox checkBox, ImageView imageView, MyRatioFrameLayout ratioFrame,
							 EditText inputField, LinearLayout pictureSection) {
		this.rootView = rootView;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
		this.scrabbleButton = scrabbleButton;
		this.flowLayout = flowLayout;
		this.checkBox = checkBox;
		this.imageView = imageView;
		this.ratioFrame = ratioFrame;
		this.inputField = inputField;
		this.pictureSection = pictureSection;
	}

	/**
	 * Ten lookups run in order and stop at the first one not found. id always holds the last id
	 * tried, so the error names the view that was missing. Each found view must match its cast
	 * type, or ClassCastException is thrown instead.
	 */
	public static GameDialogBinding bind(View rootView) {
		int id = ResourceIdsSecondary.dialogFirstButton;
		Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
		if (firstButton != null) {
			id = ResourceIdsSecondary.dialogSecondButton;
			Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
			if (secondButton != null) {
				id = ResourceIdsSecondary.dialogThirdButton;
				Button thirdButton = (Button) ViewBindings.findChildViewById(rootView, id);
				if (thirdButton != null) {
					id = ResourceIdsSecondary.dialogScrabbleButton;
					ScrabbleButton scrabbleButton = (ScrabbleButton) ViewBindings.findChildViewById(rootView, id);
					if (scrabbleButton != null) {
						id = ResourceIdsSecondary.dialogFlowLayout;
						FlowLayout flowLayout = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
						if (flowLayout != null) {
							id = ResourceIdsSecondary.checkBox;
							CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
							if (checkBox != null) {
								id = ResourceIdsSecondary.imageView;
								ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
								if (imageView != null) {
									id = ResourceIdsSecondary.ratioFrame;
									MyRatioFrameLayout ratioFrame = (MyRatioFrameLayout) ViewBindings.findChildViewById(rootView, id);
									if (ratioFrame != null) {
										id = ResourceIdsSecondary.inputField;
										EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
										if (inputField != null) {
											id = ResourceIdsSecondary.pictureSection;
											LinearLayout pictureSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
											if (pictureSection != null) {
												// Reached only when all ten lookups succeeded; the
												// root must be a RelativeLayout here or the cast
												// throws ClassCastException.
												return new GameDialogBinding((RelativeLayout) rootView, firstButton, secondButton, thirdButton,
														scrabbleButton, flowLayout, checkBox, imageView, ratioFrame, inputField, pictureSection);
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

		// For example, if the check box is absent, the sixth lookup returns null and id equals
		// ResourceIdsSecondary.checkBox. The message is then the prefix followed by that
		// resource's name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static GameDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflated unattached, with parent supplying layout params. The root is added to parent
		// only when attachToParent is true, which needs a non-null parent.
		View root = inflater.inflate(LayoutIds.gameDialog, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	/**
	 * Returns the dialog's root RelativeLayout, the view that inflate created or that bind was
	 * given.
	 */
	public RelativeLayout getRoot() {
		return this.rootView;
	}
}
