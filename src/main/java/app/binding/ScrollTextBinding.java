/*
 * Wraps the scroll text layout, a ScrollView root with one TextView child. inflate builds
 * LayoutIds.scrollText, and bind finds the text view under scrollText, failing with a
 * NullPointerException that names that id if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;

public final class ScrollTextBinding {
	private final ScrollView rootView;

	public final TextView textView;

	private ScrollTextBinding(ScrollView rootView, TextView textView) {
		this.rootView = rootView;
		this.textView = textView;
	}

	public static ScrollTextBinding bind(View rootView) {
		int id = ResourceIdsSecondary.scrollText;
		TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
		if (textView != null) {
			// The root is cast only after the child is found, so a non-ScrollView root with the
			// child present fails with ClassCastException.
			return new ScrollTextBinding((ScrollView) rootView, textView);
		} else {
			String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
	}

	public static ScrollTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(LayoutIds.scrollText, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public ScrollView getRoot() {
		return this.rootView;
	}
}
