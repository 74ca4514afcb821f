/*
 * Binds a FrameLayout-rooted layout holding a ViewFlipper, a button and two text views. inflate
 * builds the tree from LayoutIds.flipper and passes it to bind. bind resolves the four children in
 * order and returns a binding only when every lookup succeeds. Otherwise it throws naming the
 * resource of the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

public final class FlipperBinding {

    public final Button button;

    public final ViewFlipper flipper;

    public final TextView messageView;

    public final TextView titleView;

    private final FrameLayout rootLayout;

    private FlipperBinding(FrameLayout rootLayout, ViewFlipper flipper, Button button, TextView titleView, TextView messageView) {
        this.rootLayout = rootLayout;
        this.flipper = flipper;
        this.button = button;
        this.titleView = titleView;
        this.messageView = messageView;
    }

    /**
     * Order is viewFlipper, imageButton, titleTextView, messageTextView; if the flipper is
     * missing, the message names viewFlipper and none of the other ids are queried.
     */
    public static FlipperBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.viewFlipper;
        ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(view, id);
        if (flipper != null) {
            id = ResourceIdsSecondary.imageButton;
            // The view under the imageButton id is cast to Button, so the layout must place a
            // Button or a subclass of it there, otherwise ClassCastException is thrown.
            Button button = (Button) ViewBindings.findChildViewById(view, id);
            if (button != null) {
                id = ResourceIdsSecondary.titleTextView;
                TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
                if (titleView != null) {
                    id = ResourceIdsSecondary.messageTextView;
                    TextView messageView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (messageView != null) {
                        // The root is cast to FrameLayout only after all four lookups succeed.
                        return new FlipperBinding((FrameLayout) view, flipper, button, titleView, messageView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FlipperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to parent only when attachToParent is true; parent must be
        // non-null then.
        View inflate = inflater.inflate(LayoutIds.flipper, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot() {
        return this.rootLayout;
    }
}
