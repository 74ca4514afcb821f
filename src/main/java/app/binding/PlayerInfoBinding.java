/*
 * Binds a player info layout with a LinearLayout root holding a ScrabbleButton, an ImageView,
 * three text views and a ProgressBar. inflate builds it from LayoutIds.playerInfo and hands it to
 * bind. bind resolves the six children in a fixed order and returns a binding only when all exist.
 * Otherwise it throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public final class PlayerInfoBinding {

    public final ImageView imageView;

    public final ScrabbleButton scrabbleButton;

    public final TextView titleView;

    public final ProgressBar progressBar;

    public final TextView subtitleView;

    public final TextView valueView;

    private final LinearLayout rootLayout;

    /**
     * Parameters follow bind's lookup order: button, the headerView text, the image, the labelView
     * text, the valueView text, then the progress bar. headerView lands in titleView and labelView
     * in subtitleView.
     */
    private PlayerInfoBinding(LinearLayout linearLayout, ScrabbleButton scrabbleButton, TextView textView, ImageView imageView2, TextView textView2, TextView textView3, ProgressBar progressBar2) {
        this.rootLayout = linearLayout;
        this.scrabbleButton = scrabbleButton;
        this.titleView = textView;
        this.imageView = imageView2;
        this.subtitleView = textView2;
        this.valueView = textView3;
        this.progressBar = progressBar2;
    }

    public static PlayerInfoBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.actionButton;
        ScrabbleButton scrabbleButton = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
        if (scrabbleButton != null) {
            id = ResourceIdsSecondary.headerView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // The same imageView id is used by AvatarBinding; since lookups search only under
                // the view passed in, the two bindings do not interfere.
                id = ResourceIdsSecondary.imageView;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView2 != null) {
                    id = ResourceIdsSecondary.labelView;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = ResourceIdsSecondary.valueView;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            // progress is shared with LoadingBinding in the same way, resolved
                            // within this tree only.
                            id = ResourceIdsSecondary.progress;
                            ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, id);
                            if (progressBar2 != null) {
                                // The root is cast to LinearLayout only after all six children are
                                // found.
                                return new PlayerInfoBinding((LinearLayout) view, scrabbleButton, textView, imageView2, textView2, textView3, progressBar2);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static PlayerInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Added to parent only when attachToParent is true, which then requires a non-null parent.
        View inflate = inflater.inflate(LayoutIds.playerInfo, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
