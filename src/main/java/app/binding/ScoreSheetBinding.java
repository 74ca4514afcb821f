/*
 * Binds the score sheet layout: inflate builds LayoutIds.scoreSheet, and bind looks up a coach
 * mark, the ScoreLayout under contentLayout and a ScrollView, then casts the root to FrameLayout.
 * A missing child raises a NullPointerException naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.customViews.CoachMark;
import sk.valvalin.scorabble.customViews.ScoreLayout;

public final class ScoreSheetBinding {
	private final FrameLayout rootView;

	public final CoachMark coachMark;

	public final ScoreLayout scoreLayout;

	public final ScrollView scrollView;

	private ScoreSheetBinding(FrameLayout rootView, CoachMark coachMark, ScoreLayout scoreLayout,
							  ScrollView scrollView) {
		this.rootView = rootView;
		this.coachMark = coachMark;
		this.scoreLayout = scoreLayout;
		this.scrollView = scrollView;
	}

	public static ScoreSheetBinding bind(View rootView) {
		int id = ResourceIdsSecondary.coachMark;
		CoachMark coachMark = (CoachMark) ViewBindings.findChildViewById(rootView, id);
		if (coachMark != null) {
			// contentLayout is also the id FlowRackBinding expects for its FlowLayout. Lookups
			// search only this root's tree, so here the view under that id must be a ScoreLayout.
			id = ResourceIdsSecondary.contentLayout;
			ScoreLayout scoreLayout = (ScoreLayout) ViewBindings.findChildViewById(rootView, id);
			if (scoreLayout != null) {
				id = ResourceIdsSecondary.scrollView;
				ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
				if (scrollView != null) {
					return new ScoreSheetBinding((FrameLayout) rootView, coachMark, scoreLayout, scrollView);
				}
			}
		}

		// Reached when one of the three lookups returned null; id holds the one that failed.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static ScoreSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(LayoutIds.scoreSheet, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public FrameLayout getRoot() {
		return this.rootView;
	}
}
