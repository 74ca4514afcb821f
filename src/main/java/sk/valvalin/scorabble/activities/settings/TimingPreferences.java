/*
 * Provides a settings entry that opens a dialog for the game's timing rules and writes the choices
 * to a shared settings object when that dialog is dismissed. Each option spinner uses a sorted
 * adapter of integer values whose last entry is a custom-value sentinel. Choosing the sentinel
 * opens a number dialog, and a confirmed value is inserted into the list and selected. The chess
 * clock choice and any warning other than 30 s are gated by professional and premium checks, which
 * open a store dialog and move the selection back. The summary is built from the same settings
 * object, so notifyChanged after saving refreshes it.
 */
package sk.valvalin.scorabble.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import app.binding.TimingDialogBinding;
import app.common.PluralIds;
import app.common.ProUtils;
import app.common.RawIds;
import app.common.StringIds;
import app.session.SharedGameData;
import sk.valvalin.scorabble.activities.ShowBrowserActivity;
import sk.valvalin.scorabble.activities.StoreActivityDlg;

public class TimingPreferences extends Preference {
    /**
     * Loaded in each constructor. It is read to seed the dialog and the summary, and written only
     * by saveSettings.
     */
    private final SharedGameData settings;
    /**
     * Label for negative warning values. It is set in initialize before any adapter formats a
     * label.
     */
    private String noWarningText;

    // Integer.MAX_VALUE marks the "custom value" entry of each list
    private static final Integer[] shortTimes = new Integer[] {60, 90, 120, 150, 180, 240, 300, 360, 420, 480, Integer.MAX_VALUE};
    /**
     * Total-time choices for the chess clock, in seconds (15 to 45 minutes).
     */
    private static final Integer[] longTimes = new Integer[] {15*60, 20*60, 25*60, 30*60, 35*60, 40*60, 45*60, Integer.MAX_VALUE};
    /**
     * Warning choices in seconds. The value -1 is shown with noWarningText by formatTime.
     */
    private static final Integer[] warningTimes = new Integer[] {-1, 0, 5, 10, 15, 20, 25, 30, 40, 50, 60, Integer.MAX_VALUE};

    /**
     * Builds a minutes-and-seconds label from plural resources. Minutes are left out when zero,
     * and seconds are left out when minutes are nonzero and seconds are zero. For example, 90
     * gives minutes=1 and secs=30, joined with a space; 120 gives only the minute plural; 45 gives
     * only the seconds plural. A negative value with non-null noWarningText returns that text.
     */
    private static String formatTime(Context context, int seconds, String noWarningText) {
        if (seconds < 0 && noWarningText != null) return noWarningText;
        int minutes = seconds / 60;
        int secs = seconds % 60;
        String minStr = minutes != 0 ? context.getResources().getQuantityString(PluralIds.minutes, minutes, minutes) : "";
        // When both minutes and seconds are zero, the seconds plural is still produced, so a zero
        // warning shows as zero seconds.
        String secStr = (minutes != 0 && secs == 0) ? "" : context.getResources().getQuantityString(PluralIds.seconds, secs, secs);
        return String.format(Locale.getDefault(), "%s%s%s", minStr, (minStr.length() > 0 && secStr.length() > 0) ? " " : "", secStr);
    }

    // Opens a number input dialog when the custom entry is selected; the entered value is multiplied by mul
    private AdapterView.OnItemSelectedListener createItemListener(final int titleResId, final Spinner spinner, final OptionAdapter adapter, final int mul, final int minVal, final int maxVal) {
        // Holds the edit field and dialog it validates. Both are assigned before it is attached to
        // the positive button.
        class ConfirmClickListener implements View.OnClickListener {
            EditText valueEdit;
            AlertDialog dialog;
            @Override
            public void onClick(View v) {
                String text = valueEdit.getText().toString();
                valueEdit.setError(null);
                int val = -1;
                boolean error = TextUtils.isEmpty(text);
                if (!error) {
                    try {
                        // Multiplying by mul converts the typed unit, for example minutes to
                        // seconds when mul is 60, so 50 becomes 3000. The range check below
                        // applies to the converted value.
                        val = Integer.parseInt(text)*mul;
                    } catch (NumberFormatException e) {
                        error = true;
                    }
                }
                // The error stays on the field and the dialog stays open, because this listener
                // replaces the button's default dismiss.
                if (error || val < minVal || val > maxVal) {
                    valueEdit.setError(getContext().getString(StringIds.invalidValue));
                }
                else {
                    // positionOf inserts a value that is not yet listed, so a custom 17 minutes
                    // becomes a regular entry. The new selection fires onItemSelected again with a
                    // non-sentinel value, which does nothing.
                    spinner.setSelection(adapter.positionOf(val));
                    dialog.dismiss();
                }
            }
        }

        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the sentinel entry opens the dialog. Other selections are left for
                // saveSettings to read.
                int time = (Integer) adapter.items.get(position);
                if (time == Integer.MAX_VALUE) {
                    Context context = TimingPreferences.super.getContext();
                    EditText valueEdit = new EditText(context);
                    valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Padding of 5 dp converted to pixels. Top and right get four times that.
                    int p = (int) (context.getResources().getDisplayMetrics().density * 5);
                    valueEdit.setPadding(p, p*4, p*4, p);
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titleResId).setView(valueEdit).setPositiveButton(StringIds.confirm, null).setNegativeButton(StringIds.cancel, null).create();
                    dialog.show();

                    Window w =dialog.getWindow();
                    if (w != null) {
                        // Shows the keyboard at once, so the number can be typed without tapping
                        // the field.
                        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    // The positive button exists only after show(), so the listener is attached
                    // here. Passing null to setPositiveButton keeps the button but leaves the
                    // handling to ConfirmClickListener. If the dialog is cancelled, the spinner stays
                    // on the custom entry, which saveSettings ignores.
                    ConfirmClickListener confirmListener = new ConfirmClickListener();
                    confirmListener.valueEdit = valueEdit;
                    confirmListener.dialog = dialog;
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmListener);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    public TimingPreferences(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both constructors load the shared settings and register the click handler in the same
        // way.
        this.settings = SharedGameData.loadInstance();
        initialize();
    }

    public TimingPreferences(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.settings = SharedGameData.loadInstance();
        initialize();
    }

    private void initialize() {
        noWarningText = super.getContext().getString(StringIds.noWarning);
        // A click on the entry opens the timing dialog.
        super.setOnPreferenceClickListener(this::onClickPreference);
    }

    private boolean onClickPreference(Preference preference) {
        showSettingsDialog();
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Spinner adapter over a list of Integers that it sorts in place and that positionOf may grow.
     * Subclasses supply only the label for ordinary values.
     */
    private abstract static class OptionAdapter extends BaseAdapter {
        private final ArrayList items;
        private final LayoutInflater inflater;

        OptionAdapter(Context context, ArrayList items) {
            this.items = items;
            // positionOf relies on this sort for its binary search. The sentinel Integer.MAX_VALUE
            // ends up last.
            Collections.sort(this.items);
            inflater = LayoutInflater.from(context);
            hasStableIds();
        }

        // Returns the position of the value, inserting it in sorted order when missing
        int positionOf(Integer val) {
            int position = Collections.binarySearch(items, val);
            if (position < 0) {
                // binarySearch returns -(insertionPoint)-1 for a missing key. Searching 1000 in
                // the long list returns -2, so 1000 is inserted at index 1, between 900 and 1200.
                position = -position - 1;
                items.add(position, val);
                // Makes the spinner re-read the count and the rows after the insertion.
                notifyDataSetChanged();
            }
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the stored value itself, which lets the warning gate compare the id with
            // 30 seconds.
            return (int) items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row. This method inflates rows only from simple_list_item_1, so
            // the row is a TextView.
            TextView label = (TextView) convertView;
            if (label == null) {
                label = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            int item = (int) items.get(position);
            if (item == Integer.MAX_VALUE) {
                label.setText(StringIds.customValue);
            }
            else {
                label.setText(formatLabel(item));
            }
            return label;
        }

        protected abstract String formatLabel(int item);
    }

    /**
     * Labels values as durations through formatTime, using the outer preference's no-warning text.
     */
    private class TimeOptionAdapter extends OptionAdapter {
        TimeOptionAdapter(Context context, ArrayList items) {
            super(context, items);
        }

        @Override
        protected String formatLabel(int item) {
            return formatTime(TimingPreferences.this.getContext(), item, noWarningText);
        }
    }

    /**
     * Labels values as an overtime penalty count through a plural resource.
     */
    private class CountOptionAdapter extends OptionAdapter {
        CountOptionAdapter(Context context, ArrayList items) {
            super(context, items);
        }

        @Override
        protected String formatLabel(int item) {
            return getContext().getResources().getQuantityString(PluralIds.overtimePenalty, item, item);
        }
    }

    /**
     * Without the professional version, this opens the store dialog for it and re-checks the
     * no-clock radio, so the chess clock does not stay selected.
     */
    private static void onProFeatureClicked(Context context, RadioButton noClockRadio, View view) {
        if (!ProUtils.isProfessional()) {
            Intent intent = new Intent(context, StoreActivityDlg.class);
            intent.putExtra("sku", "professional.version");
            intent.putExtra("msg", context.getResources().getString(StringIds.professionalVersionRequired));
            ((Activity)context).startActivityForResult(intent, 14775);
            noClockRadio.setChecked(true);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens the bundled timing help page in the in-app browser activity.
     */
    private static void openHelpBrowser(Context context, DialogInterface dialog, int which) {
        context.startActivity(ShowBrowserActivity.createIntent(context, RawIds.timingHelp));
    }

    /**
     * Runs from the dialog's dismiss listener, so the current widget state is saved however the
     * dialog closes. In chess-clock mode the time limit comes from the long spinner, and otherwise
     * from the short spinner, so one stored field holds either total time or time per move.
     */
    private void saveSettings(RadioButton chessClockRadio, Spinner longSpinner, Spinner shortSpinner, Spinner warningSpinner, Spinner overtimeSpinner, DialogInterface dialog) {
        boolean useClock = chessClockRadio.isChecked();
        // The professional check is repeated here, so a checked chess clock radio without that
        // version is still saved as no clock.
        if (!ProUtils.isProfessional()) useClock = false;
        settings.setUseChessClock(useClock);
        Integer t = (Integer) (useClock ? longSpinner.getSelectedItem() : shortSpinner.getSelectedItem());
        if (t != null && t != Integer.MAX_VALUE) settings.setTimeLimit(t);
        t = (Integer) warningSpinner.getSelectedItem();
        if (t != null && t != Integer.MAX_VALUE) settings.setWarningTime(t);
        t = (Integer) overtimeSpinner.getSelectedItem();
        if (t != null && t != Integer.MAX_VALUE) settings.setOvertimePenalty(t);
        // Refreshes the preference, so getSummary is shown with the new values.
        super.notifyChanged();
    }

    /**
     * Each spinner gets its own copy of its option list, so custom values inserted by positionOf
     * last only while this dialog is open.
     */
    private void showSettingsDialog() {
        Context context = super.getContext();
        TimingDialogBinding binding = TimingDialogBinding.inflate(LayoutInflater.from(context), null, false);
        ScrollView content = binding.getRoot();

        boolean useClock = settings.isUseChessClock();

        Spinner longSpinner = binding.longTimeSpinner;
        OptionAdapter longSpinnerAdapter = new TimeOptionAdapter(context, new ArrayList<>(Arrays.asList(longTimes)));
        longSpinner.setAdapter(longSpinnerAdapter);
        // In chess-clock mode the stored limit seeds the long spinner. Otherwise the spinner shows
        // 1500 s (25 minutes). A stored value that is not in the list is inserted.
        longSpinner.setSelection(longSpinnerAdapter.positionOf(useClock ? settings.getTimeLimit() : 1500));
        // A custom total time is typed in minutes (mul 60) and must be 1 to 32767 seconds after
        // conversion, which allows up to 546 minutes.
        longSpinner.setOnItemSelectedListener(createItemListener(StringIds.totalTimeTitle,longSpinner, longSpinnerAdapter, 60, 1, 32767));

        Spinner overtimeSpinner = binding.overtimeSpinner;
        OptionAdapter overtimeAdapter = new CountOptionAdapter(context, new ArrayList<>(Arrays.asList(5, 10, Integer.MAX_VALUE)));
        overtimeSpinner.setAdapter(overtimeAdapter);
        int penalty = settings.getOvertimePenalty();
        overtimeSpinner.setSelection(overtimeAdapter.positionOf(penalty));
        // A custom penalty is a plain count from 0 to 127.
        overtimeSpinner.setOnItemSelectedListener(createItemListener(StringIds.overtimePenaltyTitle, overtimeSpinner, overtimeAdapter, 1, 0, 127));

        Spinner shortSpinner = binding.shortTimeSpinner;
        OptionAdapter shortTimeAdapter = new TimeOptionAdapter(context, new ArrayList<>(Arrays.asList(shortTimes)));
        shortSpinner.setAdapter(shortTimeAdapter);
        // Mirrors the long spinner: the stored limit seeds it only when the clock is off, and
        // otherwise it shows 120 s.
        shortSpinner.setSelection(shortTimeAdapter.positionOf(useClock ? 120 : settings.getTimeLimit()));
        shortSpinner.setOnItemSelectedListener(createItemListener(StringIds.moveTimeTitle, shortSpinner, shortTimeAdapter, 1, 1, 32767));

        Spinner warningSpinner = binding.warningSpinner;
        OptionAdapter warningAdapter = new TimeOptionAdapter(context, new ArrayList<>(Arrays.asList(warningTimes)));
        warningSpinner.setAdapter(warningAdapter);
        // A stored -1 or 0 is already listed. Other stored values are inserted.
        warningSpinner.setSelection(warningAdapter.positionOf(settings.getWarningTime()));
        AdapterView.OnItemSelectedListener warningListener = createItemListener(StringIds.moveTimeTitle, warningSpinner, warningAdapter, 1, 0, 32767);
        // Only the 30 s warning is available without the premium version
        AdapterView.OnItemSelectedListener modListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id equals the selected value (see getItemId), so this tests for the 30 s
                // entry.
                if (id == 30 || ProUtils.isPremium()) {
                    warningListener.onItemSelected(parent, view, position, id);
                }
                else {
                    Intent intent = new Intent(context, StoreActivityDlg.class);
                    intent.putExtra("sku", "premium.version");
                    intent.putExtra("msg", context.getString(StringIds.premiumVersionRequired));
                    ((Activity)context).startActivityForResult(intent, 14775);
                    // 30 is already in warningTimes, so this only moves the selection. The
                    // resulting event has id 30 and passes through.
                    warningSpinner.setSelection(warningAdapter.positionOf(30));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        // The gate wraps the custom-value listener, so the custom entry also requires premium,
        // because its id is the sentinel and not 30.
        warningSpinner.setOnItemSelectedListener(modListener);

        RadioButton chessClockRadio = binding.chessClockRadio;
        RadioButton noClockRadio = binding.noClockRadio;
        // The radios show the stored mode. The professional gate runs only on a click.
        chessClockRadio.setChecked(useClock);
        noClockRadio.setChecked(!useClock);

        chessClockRadio.setOnClickListener(view -> onProFeatureClicked(context, noClockRadio, view));
        // Closing the dialog by any button or by back dismisses it, which triggers saveSettings.
        new AlertDialog.Builder(context)
                .setTitle(StringIds.timingTitle)
                .setView(content)
                .setPositiveButton(StringIds.close, TimingPreferences::dismissDialog)
                .setNeutralButton(StringIds.help, (dlg, which) -> openHelpBrowser(context, dlg, which))
                .setOnDismissListener(dlg -> saveSettings(chessClockRadio, longSpinner, shortSpinner, warningSpinner, overtimeSpinner, dlg))
                .show();
    }

    @Override
    public CharSequence getSummary() {
        // The first line states the time limit in chess-clock or move-time wording. The second
        // line gives the penalty in chess-clock mode and the warning otherwise.
        String line1 = formatTime(getContext(), settings.getTimeLimit(), "No warning");
        StringBuilder builder = new StringBuilder(64);
        builder.append(getContext().getString(settings.isUseChessClock() ? StringIds.chessClockSummary : StringIds.moveTimeSummary, line1));
        builder.append('\n');
        if (settings.isUseChessClock()) {
            builder.append(getContext().getString(StringIds.overtimePenaltyLabel));
            builder.append(' ');
            builder.append(getContext().getResources().getQuantityString(PluralIds.overtimePenalty, settings.getOvertimePenalty(), settings.getOvertimePenalty()));
        }
        else {
            builder.append(getContext().getString(StringIds.warningLabel));
            builder.append(' ');
            builder.append(formatTime(getContext(), settings.getWarningTime(), getContext().getString(StringIds.noWarning)));
        }
        return builder.toString();
    }
}
