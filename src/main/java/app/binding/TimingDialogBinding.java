/*
 * Binds the timing dialog layout: two clock-type radio buttons and four time spinners under a
 * ScrollView root. inflate creates the tree detached and passes it to bind. bind looks the six
 * views up in order and either builds the binding or throws with the first missing id's name. This
 * class only holds references; it sets no values, adapters or listeners on any view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

/**
 * Handles for the timing dialog, whose root is a ScrollView.
 */
public final class TimingDialogBinding {

    /**
     * The two radio buttons are stored separately. Any link between them, such as one group, comes
     * from the layout, not from this class.
     */
    public final RadioButton noClockRadio;

    public final RadioButton chessClockRadio;

    /**
     * Each spinner is a plain Spinner handle; filling and reading it is left to callers.
     */
    public final Spinner shortTimeSpinner;

    public final Spinner warningSpinner;

    public final Spinner longTimeSpinner;

    public final Spinner overtimeSpinner;

    /**
     * Exposed through getRoot as the ScrollView that bind received.
     */
    private final ScrollView rootLayout;

    /**
     * Two RadioButton and four Spinner arguments repeat types, so a swap compiles and binds the
     * wrong view. Keep the order in step with the call in bind.
     */
    private TimingDialogBinding(ScrollView rootLayout, RadioButton noClockRadio, RadioButton chessClockRadio, Spinner shortTimeSpinner, Spinner warningSpinner, Spinner longTimeSpinner, Spinner overtimeSpinner) {
        this.rootLayout = rootLayout;
        this.noClockRadio = noClockRadio;
        this.chessClockRadio = chessClockRadio;
        this.shortTimeSpinner = shortTimeSpinner;
        this.warningSpinner = warningSpinner;
        this.longTimeSpinner = longTimeSpinner;
        this.overtimeSpinner = overtimeSpinner;
    }

    /**
     * Order is both radios, then short, warning, long and overtime spinners. A layout lacking the
     * warning and overtime spinners reports only warningSpinner.
     */
    public static TimingDialogBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.noClockRadio;
        // The cast throws ClassCastException if this id belongs to a view that is not a
        // RadioButton; that case is not reported as missing.
        RadioButton noClockRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (noClockRadio != null) {
            id = ResourceIdsSecondary.chessClockRadio;
            RadioButton chessClockRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (chessClockRadio != null) {
                id = ResourceIdsSecondary.shortTimeSpinner;
                Spinner shortTimeSpinner = (Spinner) ViewBindings.findChildViewById(view, id);
                if (shortTimeSpinner != null) {
                    id = ResourceIdsSecondary.warningSpinner;
                    Spinner warningSpinner = (Spinner) ViewBindings.findChildViewById(view, id);
                    if (warningSpinner != null) {
                        id = ResourceIdsSecondary.longTimeSpinner;
                        Spinner longTimeSpinner = (Spinner) ViewBindings.findChildViewById(view, id);
                        if (longTimeSpinner != null) {
                            id = ResourceIdsSecondary.overtimeSpinner;
                            Spinner overtimeSpinner = (Spinner) ViewBindings.findChildViewById(view, id);
                            if (overtimeSpinner != null) {
                                // The root must be a ScrollView, or this cast throws after all six
                                // children were found.
                                return new TimingDialogBinding((ScrollView) view, noClockRadio, chessClockRadio, shortTimeSpinner, warningSpinner, longTimeSpinner, overtimeSpinner);
                            }
                        }
                    }
                }
            }
        }
        // id still holds the id of the lookup that returned null, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind receives the layout root. parent must be non-null when
     * attachToParent is true.
     */
    public static TimingDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. With false the dialog tree stays detached, and the
        // flag below decides on addView.
        View inflate = inflater.inflate(LayoutIds.timingDialog, parent, false);
        if (attachToParent) {
            // parent must be non-null here, or addView throws.
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public ScrollView getRoot() {
        return this.rootLayout;
    }
}
