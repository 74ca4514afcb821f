/*
 * Binds a LinearLayout-rooted layout holding two radio buttons and three text labels. inflate
 * builds it from LayoutIds.radioGroup and passes it to bind. bind resolves the radios first and
 * then the labels, returning a binding only when all five exist. Otherwise it throws with the
 * resource name of the first missing id.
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

public final class RadioGroupBinding {

    public final TextView firstLabel;

    public final RadioButton firstRadio;

    public final TextView secondLabel;

    public final RadioButton secondRadio;

    public final TextView thirdLabel;

    private final LinearLayout rootLayout;

    /**
     * Parameters follow lookup order: the two radios, then the three labels.
     */
    private RadioGroupBinding(LinearLayout rootLayout, RadioButton firstRadio, RadioButton secondRadio, TextView firstLabel, TextView secondLabel, TextView thirdLabel) {
        this.rootLayout = rootLayout;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    /**
     * Order is soundRadioButton into firstRadio, vibrateRadioButton into secondRadio, then
     * textView1 to textView3 into the first to third labels; if textView2 is absent, the message
     * names textView2 and textView3 is never queried.
     */
    public static RadioGroupBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.soundRadioButton;
        RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (firstRadio != null) {
            id = ResourceIdsSecondary.vibrateRadioButton;
            RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (secondRadio != null) {
                id = ResourceIdsSecondary.textView1;
                TextView firstLabel = (TextView) ViewBindings.findChildViewById(view, id);
                if (firstLabel != null) {
                    id = ResourceIdsSecondary.textView2;
                    TextView secondLabel = (TextView) ViewBindings.findChildViewById(view, id);
                    if (secondLabel != null) {
                        id = ResourceIdsSecondary.textView3;
                        TextView thirdLabel = (TextView) ViewBindings.findChildViewById(view, id);
                        if (thirdLabel != null) {
                            // The root is cast to LinearLayout only after every child lookup
                            // succeeds.
                            return new RadioGroupBinding((LinearLayout) view, firstRadio, secondRadio, firstLabel, secondLabel, thirdLabel);
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup; id still holds that lookup's id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static RadioGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false takes layout params from parent without attaching; it
        // is attached only when attachToParent is true, and parent must then be non-null.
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
