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

    public final RadioButton noClockRadio;

    public final RadioButton chessClockRadio;

    public final Spinner shortTimeSpinner;

    public final Spinner warningSpinner;

    public final Spinner longTimeSpinner;

    public final Spinner overtimeSpinner;

    private final ScrollView rootLayout;

    /**
     * Two RadioButton and four Spinner arguments repeat types, so a swap compiles and binds the
     * wrong view. Keep the order in step with the call in bind.
     */
    private TimingDialogBinding(ScrollView scrollView, RadioButton radioButton, RadioButton radioButton2, Spinner spinner, Spinner spinner2, Spinner spinner3, Spinner spinner4) {
        this.rootLayout = scrollView;
        this.noClockRadio = radioButton;
        this.chessClockRadio = radioButton2;
        this.shortTimeSpinner = spinner;
        this.warningSpinner = spinner2;
        this.longTimeSpinner = spinner3;
        this.overtimeSpinner = spinner4;
    }

    public static TimingDialogBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.noClockRadio;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (radioButton != null) {
            id = ResourceIdsSecondary.chessClockRadio;
            RadioButton radioButton2 = (RadioButton) ViewBindings.findChildViewById(view, id);
            if (radioButton2 != null) {
                id = ResourceIdsSecondary.shortTimeSpinner;
                Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, id);
                if (spinner != null) {
                    id = ResourceIdsSecondary.warningSpinner;
                    Spinner spinner2 = (Spinner) ViewBindings.findChildViewById(view, id);
                    if (spinner2 != null) {
                        id = ResourceIdsSecondary.longTimeSpinner;
                        Spinner spinner3 = (Spinner) ViewBindings.findChildViewById(view, id);
                        if (spinner3 != null) {
                            id = ResourceIdsSecondary.overtimeSpinner;
                            Spinner spinner4 = (Spinner) ViewBindings.findChildViewById(view, id);
                            if (spinner4 != null) {
                                return new TimingDialogBinding((ScrollView) view, radioButton, radioButton2, spinner, spinner2, spinner3, spinner4);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind receives the layout root. parent must be non-null when
     * attachToParent is true.
     */
    public static TimingDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(LayoutIds.timingDialog, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public ScrollView getRoot() {
        return this.rootLayout;
    }
}
