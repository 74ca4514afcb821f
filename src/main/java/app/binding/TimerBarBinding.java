/*
 * Gives typed access to the timer bar layout. inflate builds LayoutIds.timerBar and hands the root
 * to bind, which finds five children in order: the timer icon, the timer row, the TimerWidget, and
 * the score and player labels. The LinearLayout root is cast only after all five are found;
 * otherwise a NullPointerException names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.customViews.TimerWidget;

public final class TimerBarBinding {
	private final LinearLayout rootView;

	public final ImageView timerIcon;

	public final LinearLayout timerRow;

	public final TimerWidget timerWidget;

	public final TextView scoreLabel;

	public final TextView playerLabel;

	private TimerBarBinding(LinearLayout rootView, ImageView timerIcon, LinearLayout timerRow,
							TimerWidget timerWidget, TextView scoreLabel, TextView playerLabel) {
		this.rootView = rootView;
		this.timerIcon = timerIcon;
		this.timerRow = timerRow;
		this.timerWidget = timerWidget;
		this.scoreLabel = scoreLabel;
		this.playerLabel = playerLabel;
	}

	/**
	 * Lookup order decides the error: the icon is checked first, so a layout lacking both the icon
	 * and the widget reports timerIcon.
	 */
	public static TimerBarBinding bind(View rootView) {
		int id = ResourceIdsSecondary.timerIcon;
		ImageView timerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
		if (timerIcon != null) {
			id = ResourceIdsSecondary.timerRow;
			LinearLayout timerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (timerRow != null) {
				id = ResourceIdsSecondary.timerWidget;
				TimerWidget timerWidget = (TimerWidget) ViewBindings.findChildViewById(rootView, id);
				if (timerWidget != null) {
					id = ResourceIdsSecondary.timerScoreLabel;
					TextView scoreLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (scoreLabel != null) {
						id = ResourceIdsSecondary.timerPlayerLabel;
						TextView playerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
						if (playerLabel != null) {
							return new TimerBarBinding((LinearLayout) rootView, timerIcon, timerRow, timerWidget, scoreLabel, playerLabel);
						}
					}
				}
			}
		}

		// getResourceName converts the failing numeric id into its resource name for the exception
		// message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static TimerBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflated unattached and added to parent only on request, so bind gets the inflated root,
		// not parent.
		View root = inflater.inflate(LayoutIds.timerBar, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public LinearLayout getRoot() {
		return this.rootView;
	}
}
