/*
 * Wraps a layout that is just a LinearLayout: inflate builds LayoutIds.simpleLinear, and bind
 * stores the root with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.LayoutIds;

public final class SimpleLinearBinding {
	private final LinearLayout root;

	private SimpleLinearBinding(LinearLayout root) {
		this.root = root;
	}

	/**
	 * Only null and the LinearLayout cast are checked; a null root gives a NullPointerException
	 * with the message rootView.
	 */
	public static SimpleLinearBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		} else {
			return new SimpleLinearBinding(
				(LinearLayout)rootView);
		}
	}

	public static SimpleLinearBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(LayoutIds.simpleLinear, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public LinearLayout getRoot() {
		return this.root;
	}
}
