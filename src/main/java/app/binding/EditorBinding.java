/*
 * Binds a LinearLayout-rooted editor layout containing a button, an edit text and a title text
 * view. inflate builds it from LayoutIds.editor and passes it to bind. bind checks the children
 * one by one and either returns a fully populated binding or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

public final class EditorBinding {

    public final Button button;

    public final EditText editText;

    public final TextView titleView;

    private final LinearLayout rootLayout;

    private EditorBinding(LinearLayout linearLayout, Button button2, EditText editText2, TextView textView) {
        this.rootLayout = linearLayout;
        this.button = button2;
        this.editText = editText2;
        this.titleView = textView;
    }

    /**
     * Lookup order is editButton, editText, titleView; if only the title view is absent, the
     * message names titleView.
     */
    public static EditorBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.editButton;
        Button button2 = (Button) ViewBindings.findChildViewById(view, id);
        if (button2 != null) {
            id = ResourceIdsSecondary.editText;
            EditText editText2 = (EditText) ViewBindings.findChildViewById(view, id);
            if (editText2 != null) {
                id = ResourceIdsSecondary.titleView;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    // Casting the root to LinearLayout happens last, so a root of another type
                    // throws ClassCastException only after all children were found.
                    return new EditorBinding((LinearLayout) view, button2, editText2, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static EditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is attached to parent only when attachToParent is true, so parent may be null
        // only when that flag is false.
        View inflate = inflater.inflate(LayoutIds.editor, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
