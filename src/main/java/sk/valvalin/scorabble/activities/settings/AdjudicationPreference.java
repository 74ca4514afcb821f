/*
 * Opens an adjudication dialog when the preference is tapped. In it the user picks automatic or
 * manual challenge handling, a penalty kind and a point count, and all three are written into the
 * shared game data when the dialog goes away. The pending choices live in one-element arrays that
 * the click listeners and the text watcher change in place, and applySelection reads them on
 * dismissal. The penalty radios are enabled only in manual mode, and the points field only for the
 * per-turn and per-word penalties. Choosing manual mode without the professional version opens the
 * store dialog instead.
 */
package sk.valvalin.scorabble.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.binding.OptionsBinding;

import app.session.SharedGameData;

import sk.valvalin.scorabble.activities.StoreActivityDlg;

import app.common.AppPreferences;
import app.common.StringIds;
import app.common.ProUtils;

public class AdjudicationPreference extends Preference {

    /**
     * Loaded once at construction; every read and write of the challenge settings goes through
     * this instance.
     */
    private final SharedGameData settings;

    public AdjudicationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.settings = SharedGameData.loadInstance();
        registerClickListener();
    }

    public AdjudicationPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.settings = SharedGameData.loadInstance();
        registerClickListener();
    }

    /**
     * Runs from the dismiss listener, so any way of closing the dialog stores the pending values,
     * not only the OK button. The points value is the last text that parsed, so an empty or
     * invalid field keeps the earlier number.
     */
    private void applySelection(AppPreferences.AutoManualMode[] modeHolder, AppPreferences.PenaltyType[] penaltyHolder, int[] pointsHolder, DialogInterface dialog) {
        settings.setChallengeMode(modeHolder[0]);
        settings.setChallengePenaltyMode(penaltyHolder[0]);
        settings.setChallengePenaltyPoints(pointsHolder[0]);
    }

    private void showAdjudicationDialog() {
        OptionsBinding optionsBinding = OptionsBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), null, false);

        // Single-element holders so the listeners can update the pending selection
        AppPreferences.AutoManualMode[] selectedMode = new AppPreferences.AutoManualMode[]{settings.getChallengeMode()};
        AppPreferences.PenaltyType[] selectedPenalty = new AppPreferences.PenaltyType[]{settings.getChallengePenaltyMode()};

        // Each mode radio starts checked only when the stored mode matches it.
        optionsBinding.firstRadio.setChecked(selectedMode[0] == AppPreferences.AutoManualMode.AUTOMATIC);
        optionsBinding.fifthRadio.setChecked(selectedMode[0] == AppPreferences.AutoManualMode.MANUAL);

        // A penalty value with no case here leaves every penalty radio unchecked, which also keeps
        // the points field disabled after the first updateUI.
        switch (selectedPenalty[0]) {
            case LOSE_TURN:
                optionsBinding.fourthRadio.setChecked(true);
                break;
            case LOSE_PER_TURN:
                optionsBinding.secondRadio.setChecked(true);
                break;
            case LOSE_PER_WORD:
                optionsBinding.thirdRadio.setChecked(true);
                break;
        }

        // Run once now to set the initial enabled states, then after each radio click so those
        // states follow the pending mode and penalty.
        Runnable updateUI = () -> updateEnabledState(optionsBinding, selectedMode);
        updateUI.run();

        optionsBinding.firstRadio.setOnClickListener(v -> selectAutomatic(selectedMode, updateUI, v));
        optionsBinding.fifthRadio.setOnClickListener(v -> selectManual(optionsBinding, selectedMode, updateUI, v));
        optionsBinding.secondRadio.setOnClickListener(v -> selectLosePerTurn(selectedPenalty, updateUI, v));
        optionsBinding.thirdRadio.setOnClickListener(v -> selectLosePerWord(selectedPenalty, updateUI, v));
        optionsBinding.fourthRadio.setOnClickListener(v -> selectLoseTurn(selectedPenalty, updateUI, v));

        // Seeded from the stored points, so closing without edits writes the same value back.
        int[] pointsHolder = new int[]{settings.getChallengePenaltyPoints()};
        optionsBinding.editText.setText(String.valueOf(pointsHolder[0]));
        optionsBinding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text, for example "12a", shows the required error and
                // leaves pointsHolder unchanged; Integer.parseInt also rejects numbers beyond int
                // range.
                boolean isError = TextUtils.isEmpty(s);
                if (!isError) {
                    try {
                        pointsHolder[0] = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        isError = true;
                    }
                }
                optionsBinding.editText.setError(isError ? getContext().getString(StringIds.errorRequired) : null);
            }
        });

        new AlertDialog.Builder(getContext())
                .setTitle(StringIds.adjudicationTitle)
                .setView(optionsBinding.getRoot())
                .setPositiveButton(StringIds.buttonOk, (dialog, which) -> dismissDialog(dialog, which))
                .setOnDismissListener(dialog -> applySelection(selectedMode, selectedPenalty, pointsHolder, dialog))
                .show();
    }

    private void registerClickListener() {
        // Tapping the preference always opens the dialog, and returning true marks the click as
        // handled.
        setOnPreferenceClickListener(preference -> handlePreferenceClick(preference));
    }

    private boolean handlePreferenceClick(Preference preference) {
        showAdjudicationDialog();
        return true;
    }

    /**
     * Uses the pending mode, not the stored one. The points field follows the radio check states
     * directly: with lose-per-word checked it is enabled, and with lose-turn checked it is
     * disabled even in manual mode.
     */
    private static void updateEnabledState(OptionsBinding binding, AppPreferences.AutoManualMode[] selectedMode) {
        binding.fourthRadio.setEnabled(selectedMode[0] == AppPreferences.AutoManualMode.MANUAL);
        binding.secondRadio.setEnabled(selectedMode[0] == AppPreferences.AutoManualMode.MANUAL);
        binding.thirdRadio.setEnabled(selectedMode[0] == AppPreferences.AutoManualMode.MANUAL);
        binding.editText.setEnabled(binding.secondRadio.isChecked() || binding.thirdRadio.isChecked());
    }

    private static void selectAutomatic(AppPreferences.AutoManualMode[] selectedMode, Runnable updateUI, View v) {
        selectedMode[0] = AppPreferences.AutoManualMode.AUTOMATIC;
        updateUI.run();
    }

    private void selectManual(OptionsBinding binding, AppPreferences.AutoManualMode[] selectedMode, Runnable updateUI, View v) {
        // Without the professional version the store dialog opens and the automatic radio is
        // checked again; selectedMode and the enabled states are left as they were.
        if (!ProUtils.isProfessional()) {
            Intent intent = new Intent(getContext(), StoreActivityDlg.class);
            intent.putExtra("sku", "professional.version");
            intent.putExtra("msg", getContext().getString(StringIds.professionalRequiredMessage));
            ((Activity) getContext()).startActivityForResult(intent, 0x39B7);
            binding.firstRadio.setChecked(true);
        } else {
            selectedMode[0] = AppPreferences.AutoManualMode.MANUAL;
            updateUI.run();
        }
    }

    /**
     * The three penalty selectors differ only in the value stored, and each reruns updateUI so the
     * points field follows the new choice.
     */
    private static void selectLosePerTurn(AppPreferences.PenaltyType[] selectedPenalty, Runnable updateUI, View v) {
        selectedPenalty[0] = AppPreferences.PenaltyType.LOSE_PER_TURN;
        updateUI.run();
    }

    private static void selectLosePerWord(AppPreferences.PenaltyType[] selectedPenalty, Runnable updateUI, View v) {
        selectedPenalty[0] = AppPreferences.PenaltyType.LOSE_PER_WORD;
        updateUI.run();
    }

    private static void selectLoseTurn(AppPreferences.PenaltyType[] selectedPenalty, Runnable updateUI, View v) {
        selectedPenalty[0] = AppPreferences.PenaltyType.LOSE_TURN;
        updateUI.run();
    }

    /**
     * Only closes the dialog; the dismiss listener is what saves the selection.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
