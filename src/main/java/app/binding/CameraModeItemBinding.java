/*
 * Wraps the camera mode row layout so callers reach its radio button and two text views as typed
 * fields instead of repeated lookups. inflate builds the view tree and hands its detached root to
 * bind. bind finds the three children by id in a fixed order and either returns a filled binding
 * or throws naming the first absent view. getRoot returns the same view that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

/**
 * Handles for one row of the camera mode list, with a LinearLayout root.
 */
public final class CameraModeItemBinding {

    /**
     * Set once in the private constructor, which only bind calls, and only after all three lookups
     * returned non-null views.
     */
    public final RadioButton radioButton;

    public final TextView titleView;

    public final TextView descriptionView;

    private final LinearLayout rootLayout;

    /**
     * titleView and descriptionView are both TextViews, so swapping them compiles and mislabels
     * the views.
     */
    private CameraModeItemBinding(LinearLayout rootLayout, RadioButton radioButton, TextView titleView, TextView descriptionView) {
        this.rootLayout = rootLayout;
        this.radioButton = radioButton;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }

    /**
     * view must be the row's LinearLayout root itself. Children are searched below it, and the
     * final cast throws ClassCastException for any other root class.
     */
    public static CameraModeItemBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.cameraModeRadio;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (radioButton != null) {
            id = ResourceIdsSecondary.cameraModeTitle;
            TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = ResourceIdsSecondary.cameraModeDescription;
                TextView descriptionView = (TextView) ViewBindings.findChildViewById(view, id);
                if (descriptionView != null) {
                    return new CameraModeItemBinding((LinearLayout) view, radioButton, titleView, descriptionView);
                }
            }
        }
        // Reached when any lookup returned null. getResourceName turns the int id into its
        // resource name, so the message names the view, not just a number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind receives the layout root. parent must be non-null when
     * attachToParent is true.
     */
    public static CameraModeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed with false so the inflater can build the root's layout params from it
        // without attaching. The caller's flag alone decides whether addView runs.
        View inflate = inflater.inflate(LayoutIds.cameraModeItem, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
