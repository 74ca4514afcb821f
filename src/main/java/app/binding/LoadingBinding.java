/*
 * Binds a loading layout whose root is a RelativeLayout containing a LinearLayout and a
 * ProgressBar. inflate builds it from LayoutIds.loading and passes it to bind. bind looks up both
 * children and fails with the missing id's resource name if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

public final class LoadingBinding {

    public final LinearLayout layout;

    public final ProgressBar progressBar;

    private final RelativeLayout rootLayout;

    private LoadingBinding(RelativeLayout rootLayout, LinearLayout layout, ProgressBar progressBar) {
        this.rootLayout = rootLayout;
        this.layout = layout;
        this.progressBar = progressBar;
    }

    public static LoadingBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.loadingLayout;
        LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (layout != null) {
            // ResourceIdsSecondary.progress is also the id PlayerInfoBinding looks up; each lookup
            // searches only below the given view, so each binding finds the bar in its own tree.
            id = ResourceIdsSecondary.progress;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                // The root is cast to RelativeLayout only after both children are found.
                return new LoadingBinding((RelativeLayout) view, layout, progressBar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attached to parent only when attachToParent is true; parent must be non-null then.
        View inflate = inflater.inflate(LayoutIds.loading, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}
