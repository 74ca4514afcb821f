/*
 * Binds the flow rack layout: inflate builds LayoutIds.flowRack, and bind looks up a Button and
 * then a FlowLayout inside the LinearLayout root. A missing child throws a NullPointerException
 * naming the first id not found, and the root is cast only after both are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;
import sk.valvalin.scorabble.customViews.FlowLayout;

public final class FlowRackBinding {
	private final LinearLayout rootView;

	public final Button button;

	public final FlowLayout flowLayout;

	private FlowRackBinding(LinearLayout rootView, Button button, FlowLayout flowLayout) {
		this.rootView = rootView;
		this.button = button;
		this.flowLayout = flowLayout;
	}

	/**
	 * The button is looked up first, so if both children are missing the message names rackButton,
	 * not contentLayout.
	 */
	public static FlowRackBinding bind(View rootView) {
		int id = ResourceIdsSecondary.rackButton;
		Button button = (Button) ViewBindings.findChildViewById(rootView, id);
		if (button != null) {
			id = ResourceIdsSecondary.contentLayout;
			FlowLayout flowLayout = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
			if (flowLayout != null) {
				return new FlowRackBinding((LinearLayout) rootView, button, flowLayout);
			}
		}

		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static FlowRackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(LayoutIds.flowRack, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public LinearLayout getRoot() {
		return this.rootView;
	}
}
