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

/**
 * Handles for the flipper layout, with a FrameLayout root.
 */
public final class FlipperBinding {

    public final Button button;

    public final ViewFlipper flipper;

    public final TextView messageView;

    public final TextView titleView;

    private final FrameLayout rootLayout;

    /**
     * titleView and messageView are both TextViews, so swapping those two arguments compiles and
     * mislabels them.
     */
    private FlipperBinding(FrameLayout frameLayout, ViewFlipper viewFlipper, Button button2, TextView textView, TextView textView2) {
        this.rootLayout = frameLayout;
        this.flipper = viewFlipper;
        this.button = button2;
        this.titleView = textView;
        this.messageView = textView2;
    }

    public static FlipperBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.viewFlipper;
        ViewFlipper viewFlipper = (ViewFlipper) ViewBindings.findChildViewById(view, id);
        if (viewFlipper != null) {
            // button comes from the imageButton id and must be a Button, or the cast throws
            // ClassCastException.
            id = ResourceIdsSecondary.imageButton;
            Button button2 = (Button) ViewBindings.findChildViewById(view, id);
            if (button2 != null) {
                id = ResourceIdsSecondary.titleTextView;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = ResourceIdsSecondary.messageTextView;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        return new FlipperBinding((FrameLayout) view, viewFlipper, button2, textView, textView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind receives the layout root. The view is attached before bind runs,
     * so a bind failure leaves it in parent.
     */
    public static FlipperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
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
