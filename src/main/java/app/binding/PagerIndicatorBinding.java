/*
 * Pairs a ViewPager with a CirclePageIndicator from the pager indicator layout. inflate builds
 * LayoutIds.pagerIndicator, and bind finds the pager first, then the indicator, and casts the
 * LinearLayout root once both exist. The binding only holds the two views and does not connect the
 * indicator to the pager.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import com.viewpagerindicator.CirclePageIndicator;
import androidx.viewbinding.ViewBindings;

public final class PagerIndicatorBinding {
	private final LinearLayout rootView;

	public final ViewPager pager;

	public final CirclePageIndicator pageIndicator;

	private PagerIndicatorBinding(LinearLayout rootView, ViewPager pager, CirclePageIndicator pageIndicator) {
		this.rootView = rootView;
		this.pager = pager;
		this.pageIndicator = pageIndicator;
	}

	/**
	 * A missing pager stops the search before the indicator is looked up, so the error names the
	 * pager id.
	 */
	public static PagerIndicatorBinding bind(View rootView) {
		int id = ResourceIdsSecondary.pager;
		ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
		if (pager != null) {
			id = ResourceIdsSecondary.pageIndicator;
			CirclePageIndicator pageIndicator = (CirclePageIndicator) ViewBindings.findChildViewById(rootView, id);
			if (pageIndicator != null) {
				return new PagerIndicatorBinding((LinearLayout) rootView, pager, pageIndicator);
			}
		}

		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static PagerIndicatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(LayoutIds.pagerIndicator, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public LinearLayout getRoot() {
		return this.rootView;
	}
}
