/*
 * Binds an options layout rooted in a ScrollView that holds one edit text and five radio buttons.
 * inflate builds it from LayoutIds.options and passes it to bind. bind resolves the edit text
 * first and then the radio buttons in order. It returns a binding only when all six are present,
 * else it throws naming the first id that was not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

public final class OptionsBinding {

    public final EditText editText;

    public final RadioButton fifthRadio;

    public final RadioButton firstRadio;

    public final RadioButton fourthRadio;

    public final RadioButton secondRadio;

    public final RadioButton thirdRadio;

    /**
     * The ScrollView passed to bind, cast only after every child lookup has succeeded.
     */
    private final ScrollView rootView;

    /**
     * Fields are assigned by name here, so their declaration order in the class, with fifthRadio
     * before firstRadio, has no effect; only this parameter order must match the call in bind.
     */
    private OptionsBinding(ScrollView rootView, EditText editText, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio, RadioButton fourthRadio, RadioButton fifthRadio) {
        this.rootView = rootView;
        this.editText = editText;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.fourthRadio = fourthRadio;
        this.fifthRadio = fifthRadio;
    }

    /**
     * Order is editTextBluetoothDeviceName, then first through fifth RadioButtonCounterNumber; if
     * the first three radios exist but the fourth is absent, the message names
     * fourthRadioButtonCounterNumber and the fifth is never queried.
     */
    public static OptionsBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.editTextBluetoothDeviceName;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
        if (editText != null) {
            id = ResourceIdsSecondary.firstRadioButtonCounterNumber;
            RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (firstRadio != null) {
                id = ResourceIdsSecondary.secondRadioButtonCounterNumber;
                RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                if (secondRadio != null) {
                    id = ResourceIdsSecondary.thirdRadioButtonCounterNumber;
                    RadioButton thirdRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                    if (thirdRadio != null) {
                        id = ResourceIdsSecondary.fourthRadioButtonCounterNumber;
                        RadioButton fourthRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                        if (fourthRadio != null) {
                            id = ResourceIdsSecondary.fifthRadioButtonCounterNumber;
                            RadioButton fifthRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                            if (fifthRadio != null) {
                                // Radios are passed first to fifth, matching the constructor's
                                // parameter order.
                                return new OptionsBinding((ScrollView) view, editText, firstRadio, secondRadio, thirdRadio, fourthRadio, fifthRadio);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the id left in id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static OptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to parent only when attachToParent is true; parent must be
        // non-null in that case.
        View inflate = inflater.inflate(LayoutIds.options, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public ScrollView getRoot() {
        return this.rootView;
    }
}
