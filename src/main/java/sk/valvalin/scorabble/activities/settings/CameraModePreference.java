/*
 * Shows camera modes as a single-choice dialog list built from three parallel string arrays of
 * labels, values and descriptions, and persists the chosen value string. Picking a row confirms at
 * once through onItemChosen and onDialogClosed, which asks the change listener before setValue
 * stores and persists the value. The summary is always derived from the current value. When the
 * preference is not persistent, the value is carried across instance-state save and restore by
 * SavedState.
 */
package sk.valvalin.scorabble.activities.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.binding.CameraModeItemBinding;

import app.common.ArrayIds;
import app.common.ProUtils;

public class CameraModePreference extends DialogPreference {
    /**
     * Row picked in the open dialog. It is reset to -1 each time the dialog is built, so closing
     * without a pick stores nothing.
     */
    private int selectedIndex;
    private String value = "";
    /**
     * Lets the first setValue call persist even when the new value equals the initial empty value.
     */
    private boolean valueSet;
    /**
     * Rows are indexed by position up to values.length, so labels and descriptions need at least
     * as many entries as values.
     */
    private final String[] labels;
    private final String[] values;
    private final String[] descriptions;

    /**
     * Holds the value across instance-state save and restore. It is used only when the preference
     * is not persistent; otherwise the stored preference already holds the value.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String value;

        SavedState(Parcel source) {
            super(source);
            // Read order must match writeToParcel: the parent state first, then the value string.
            this.value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.value);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }

    public CameraModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.labels = context.getResources().getStringArray(ArrayIds.cameraModeNames);
        this.values = context.getResources().getStringArray(ArrayIds.cameraModeValues);
        this.descriptions = context.getResources().getStringArray(ArrayIds.cameraModeDescriptions);
    }

    /**
     * Picking a row records the index and acts as the positive button
     * (DialogInterface.BUTTON_POSITIVE), so onDialogClosed sees positiveResult true. The real
     * positive button is removed in onPrepareDialogBuilder, so picking a row is the only way to
     * confirm.
     */
    private void onItemChosen(DialogInterface dialog, int which) {
        this.selectedIndex = which;
        super.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    @Override
    public CharSequence getSummary() {
        // Maps the value to its label by position; a value not found in the values array is shown
        // as it is.
        int simpleModeIndex = ProUtils.indexOf(this.values, this.value);
        return simpleModeIndex >= 0 ? this.labels[simpleModeIndex] : this.value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A negative index means no row was picked, and a false answer from the change listener
        // discards the pick.
        if (positiveResult && this.selectedIndex >= 0 && this.values != null) {
            String value = this.values[this.selectedIndex];
            if (!callChangeListener(value)) {
                return;
            }
            setValue(value);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Removes the positive button set by the parent, so picking a row is the only way to
        // confirm.
        builder.setPositiveButton(null, null);
        this.selectedIndex = -1;
        // The checked item passed is -1, so the list itself marks no row. Instead, each row's
        // radio shows whether its value equals the current value.
        builder.setSingleChoiceItems(new BaseAdapter() {
            @Override
            public int getCount() {
                return CameraModePreference.this.values.length;
            }

            @Override
            public Object getItem(int position) {
                return CameraModePreference.this.values[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row view when one is given. Every field is set below, so
                // nothing from an earlier row remains.
                CameraModeItemBinding itemBinding =
                        convertView == null ?
                                CameraModeItemBinding.inflate(LayoutInflater.from(CameraModePreference.this.getContext()), parent, false) :
                                CameraModeItemBinding.bind(convertView);
                itemBinding.titleView.setText(CameraModePreference.this.labels[position]);
                itemBinding.descriptionView.setText(CameraModePreference.this.descriptions[position]);
                itemBinding.radioButton.setChecked(CameraModePreference.this.values[position].equals(CameraModePreference.this.value));
                return itemBinding.getRoot();
            }
        }, this.selectedIndex, (dialog, which) -> onItemChosen(dialog, which));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a SavedState came from the parent class alone and is handed back
        // unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            return superState;
        }
        SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the persisted string is read with the current value as its fallback.
        // Otherwise the default from onGetDefaultValue is used, which is a string or null, and
        // setValue turns null into an empty value.
        setValue(restoreValue ? getPersistedString(this.value) : (String) defaultValue);
    }

    public void setValue(String value) {
        if (value == null) {
            value = "";
        }
        // Storage happens on a change or on the first call, and listeners are notified only on a
        // real change. For example, setting "a" twice persists once and notifies once.
        boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !this.valueSet) {
            this.value = value;
            this.valueSet = true;
            persistString(value);
            if (changed) {
                notifyChanged();
            }
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        // The summary is always computed by getSummary from the value, so setting it directly is
        // refused.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        AlertDialog dialog = (AlertDialog) getDialog();
        ListView listView = dialog.getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(Color.GRAY));
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // One density-independent pixel, but never less than one pixel: density 0.75 gives 0,
            // which becomes 1, and density 3.0 gives 3.
            listView.setDividerHeight(Math.max(1, (int) (1.0f * metrics.density)));
        }
    }
}
