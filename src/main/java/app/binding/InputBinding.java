/*
 * Binds an input layout with a LinearLayout root holding a ScrabbleButton, a FixedViewFlipper, a
 * title text view and an edit text. inflate builds the tree from LayoutIds.input and passes it to
 * bind. bind resolves the children in order, returning a binding only when all four exist and
 * otherwise throwing with the missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import sk.valvalin.scorabble.customViews.FixedViewFlipper;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public final class InputBinding {

    public final ScrabbleButton button;

    public final EditText editText;

    public final FixedViewFlipper flipper;

    public final TextView titleView;

    private final LinearLayout rootLayout;

    /**
     * Parameters follow bind's lookup order: button, flipper, title, edit text.
     */
    private InputBinding(LinearLayout linearLayout, ScrabbleButton scrabbleButton, FixedViewFlipper fixedViewFlipper, TextView textView, EditText editText2) {
        this.rootLayout = linearLayout;
        this.button = scrabbleButton;
        this.flipper = fixedViewFlipper;
        this.titleView = textView;
        this.editText = editText2;
    }

    /**
     * Order is inputDialogButton, inputDialogViewFlipper, inputDialogTextView, then the edit text;
     * if the flipper is absent, the message names inputDialogViewFlipper.
     */
    public static InputBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.inputDialogButton;
        ScrabbleButton scrabbleButton = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
        if (scrabbleButton != null) {
            id = ResourceIdsSecondary.inputDialogViewFlipper;
            FixedViewFlipper fixedViewFlipper = (FixedViewFlipper) ViewBindings.findChildViewById(view, id);
            if (fixedViewFlipper != null) {
                id = ResourceIdsSecondary.inputDialogTextView;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    // The edit text is resolved through sendProblemDialogEditText, so the input
                    // layout must define its edit text under that id for bind to succeed.
                    id = ResourceIdsSecondary.sendProblemDialogEditText;
                    EditText editText2 = (EditText) ViewBindings.findChildViewById(view, id);
                    if (editText2 != null) {
                        // The root cast to LinearLayout happens only after all four children are
                        // found.
                        return new InputBinding((LinearLayout) view, scrabbleButton, fixedViewFlipper, textView, editText2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static InputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and attached to parent only when attachToParent is true, which
        // requires a non-null parent.
        View inflate = inflater.inflate(LayoutIds.input, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
