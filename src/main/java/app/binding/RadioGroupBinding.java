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
 * Handles for a layout with two radio buttons and three labels, rooted at a LinearLayout.
 */
public final class RadioGroupBinding {

    public final TextView firstLabel;

    public final RadioButton firstRadio;

    public final TextView secondLabel;

    public final RadioButton secondRadio;

    public final TextView thirdLabel;

    private final LinearLayout rootLayout;

    /**
     * Same-typed arguments come as a pair and a triple, so a swap compiles and binds the wrong
     * view. firstRadio is the sound button and secondRadio is the vibrate button. The labels
     * follow textView1 through textView3.
     */
    private RadioGroupBinding(LinearLayout linearLayout, RadioButton radioButton, RadioButton radioButton2, TextView textView, TextView textView2, TextView textView3) {
        this.rootLayout = linearLayout;
        this.firstRadio = radioButton;
        this.secondRadio = radioButton2;
        this.firstLabel = textView;
        this.secondLabel = textView2;
        this.thirdLabel = textView3;
    }

    /**
     * Lookups stop at the first absent view. A view of another type fails its cast with
     * ClassCastException.
     */
    public static RadioGroupBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.soundRadioButton;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (radioButton != null) {
            id = ResourceIdsSecondary.vibrateRadioButton;
            RadioButton radioButton2 = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (radioButton2 != null) {
                id = ResourceIdsSecondary.textView1;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = ResourceIdsSecondary.textView2;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = ResourceIdsSecondary.textView3;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            return new RadioGroupBinding((LinearLayout) view, radioButton, radioButton2, textView, textView2, textView3);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind gets the layout root. parent must be non-null when attachToParent
     * is true.
     */
    public static RadioGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(LayoutIds.radioGroup, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
