/*
 * Binds a LinearLayout-rooted dialog layout holding three buttons and an edit text. inflate builds
 * the tree from LayoutIds.dialog and hands it to bind. bind resolves the children in a fixed order
 * and stops at the first one it cannot find, naming that id's resource in the exception. It builds
 * the binding only after every child is found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

public final class DialogBinding {

    public final Button firstButton;

    public final EditText editText;

    public final Button secondButton;

    public final Button thirdButton;

    private final LinearLayout rootLayout;

    private DialogBinding(LinearLayout rootLayout, Button firstButton, Button secondButton, Button thirdButton, EditText editText) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.editText = editText;
    }

    /**
     * Lookups run first button, second button, third button, then edit text; if the first two
     * exist but the third is absent, id still holds counterDialogThirdButton and the message names
     * that resource, and the edit text is never queried.
     */
    public static DialogBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.counterDialogFirstButton;
        Button firstButton = (Button) ViewBindings.findChildViewById(view, id);
        if (firstButton != null) {
            id = ResourceIdsSecondary.counterDialogSecondButton;
            Button secondButton = (Button) ViewBindings.findChildViewById(view, id);
            if (secondButton != null) {
                id = ResourceIdsSecondary.counterDialogThirdButton;
                Button thirdButton = (Button) ViewBindings.findChildViewById(view, id);
                if (thirdButton != null) {
                    id = ResourceIdsSecondary.counterDialogEditText;
                    EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
                    if (editText != null) {
                        // The root is cast only after all four children are found, so a wrong root
                        // type surfaces as ClassCastException rather than the missing-view
                        // message.
                        return new DialogBinding((LinearLayout) view, firstButton, secondButton, thirdButton, editText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false and attached only when attachToParent is true; parent
        // must be non-null in that case.
        View inflate = inflater.inflate(LayoutIds.dialog, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
