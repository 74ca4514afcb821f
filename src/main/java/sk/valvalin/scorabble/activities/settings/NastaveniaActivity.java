/*
 * A settings screen that trims its preference tree when created, keeps summaries and dependent
 * enabled states current, and reacts to preference changes. onStart records the game's rack size.
 * onResume refreshes summaries and registers the change listener, plus a connectivity receiver
 * when offline with no dictionary list. onPause undoes both registrations, rebuilds the shared
 * game's board if the rack size changed, and saves the game. Non-premium users who tick a premium
 * checkbox see it reverted and get the store dialog; a tile-set change may reset the dictionary
 * and, for a game with no plays yet, updates the game's set.
 */
package sk.valvalin.scorabble.activities.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.session.SharedGameData;

import sk.valvalin.scorabble.activities.StoreActivityDlg;

import app.common.DictionaryListCache;
import app.common.ArrayIds;
import app.common.AppPreferences;
import app.common.StringIds;
import app.common.ProUtils;
import app.common.XmlIds;

import app.board2.BoardLayout;

public class NastaveniaActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final AppPreferences globals = AppPreferences.getInstance();
	private DictionaryPreference dictionary;
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Rack tile count taken in onStart and compared in onPause to detect a change made while this
	 * screen was visible.
	 */
	private int savedRackTiles;

	/**
	 * Walks the group recursively and removes each leaf whose key is in toBeRemoved XOR reverse,
	 * so reverse=true keeps only the listed keys. A nested group is removed when the recursive
	 * call leaves it empty. For example, showOnly {"dictionary"} with reverse strips every other
	 * leaf and then the categories left empty.
	 */
	private boolean removePreferences(final String[] toBeRemoved, final PreferenceGroup group, final boolean reverse) {
		boolean allRemoved = false;
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			final Preference child = group.getPreference(i);
			if (child instanceof PreferenceGroup && removePreferences(toBeRemoved, (PreferenceGroup) child, reverse) || !(child instanceof PreferenceGroup) && ProUtils.indexOf(toBeRemoved, child.getKey()) >= 0 ^ reverse) {
				group.removePreference(child);
				// Removal shifts later children down one index, so the same index is checked
				// again.
				i--;
			}
		}
		// Returns true only when nothing is left in group, so the caller drops the empty group.
		if (group.getPreferenceCount() == 0) {
			allRemoved = true;
		}
		return allRemoved;
	}

	/**
	 * Maps value to the entry at the same index in the second array; a value not found in keys is
	 * returned unchanged. Arrays of different lengths throw.
	 */
	private String translateValue(final int keysId, final String value, final int valuesId) {
		final String[] keys = this.getResources().getStringArray(keysId);
		final String[] values = this.getResources().getStringArray(valuesId);
		if (keys.length == values.length) {
			final int index = ProUtils.indexOf(keys, value);
			if (index >= 0) {
				return values[index];
			} else {
				return value;
			}
		} else {
			throw new IllegalArgumentException("assert failed");
		}
	}

	private void onResetConfirmed(final DialogInterface dialog, final int which) {
		globals.clearCoachMarks();
		globals.commitEditor();
	}

	/**
	 * Returning true marks the click as handled.
	 */
	private boolean showResetDialog(final Preference preference) {
		new AlertDialog.Builder(this)
				.setMessage(StringIds.resetCoachMarksQuestion)
				.setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {

					public void onClick(final DialogInterface dialog, final int which) {
						onResetConfirmed(dialog, which);
					}
				})
				.setNegativeButton(StringIds.cancel, null)
				.show();
		return true;
	}

	/**
	 * Only three keys get special handling; preferences with a null key, or any other key, are
	 * left as they are.
	 */
	private void updateSummary(final Preference p) {
		final String key = p.getKey();
		if (key == null) {
			return;
		}
		switch (key) {
		case "scrabbleSet":
			// The summary comes from globals rather than from p's own value.
			p.setSummary(ProUtils.translateProductName(this, globals.getScrabbleSet()));
			break;
		case "enableCameraRotation":
			this.updateCameraRotationPreference();
			break;
		case "preferredGameScreen":
			final String value = ((ListPreference) p).getValue();
			p.setSummary(translateValue(ArrayIds.gameScreenValues, value, ArrayIds.gameScreenNames));
			break;
		default:
			break;
		}
	}

	private void updateCameraRotationPreference() {
		final Preference preference = this.findPreference("rotateCameraAutomatically");
		if (preference != null) {
			// rotateCameraAutomatically may have been removed for non-premium users or by showOnly,
			// hence the null checks; so may enableCameraRotation.
			final CheckBoxPreference rotation = (CheckBoxPreference) this.findPreference("enableCameraRotation");
			preference.setEnabled(rotation == null || rotation.isChecked());
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML tree must be loaded before any of the removals below can find anything.
		this.addPreferencesFromResource(XmlIds.preferences);

		final String[] showOnly = this.getIntent().getStringArrayExtra("showOnly");
		if (showOnly != null) {
			this.removePreferences(showOnly, getPreferenceScreen(), true);
		}
		// Screens smaller than the large size class drop the preferredGameScreen choice.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
			this.removePreferences(new String[] {"preferredGameScreen"}, getPreferenceScreen(), false);
		}
		if (!ProUtils.isPremium()) {
			this.removePreferences(new String[] {"rotateCameraAutomatically"}, getPreferenceScreen(), false);
		}
		this.dictionary = (DictionaryPreference) this.getPreferenceScreen().findPreference("dictionary");
		DictionaryListCache.refreshDictionaryList(this, null, true);
		// The language of the current set's tileset locale is used as the dictionary picker's
		// language prefix.
		final String language = BoardLayout.fromCode(this.globals.getScrabbleSet()).tileset.locale.getLanguage();
		// showOnly may have removed the dictionary and reset preferences.
		if (this.dictionary != null) {
			this.dictionary.setLanguagePrefix(language);
		}

		final Preference resetCoachMarks = this.getPreferenceScreen().findPreference("resetCoachMarks");
		if (resetCoachMarks != null) {
			resetCoachMarks.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				public boolean onPreferenceClick(final Preference preference) {
					return showResetDialog(preference);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		if (this.connectivityReceiver != null) {
			this.unregisterReceiver(this.connectivityReceiver);
			this.connectivityReceiver = null;
		}
		// savedRackTiles is taken in onStart. The board is rebuilt only when the rack size changed
		// while the screen was open. The baseline is then updated so a later pause without a
		// change does not rebuild again.
		if (this.savedRackTiles != SharedGameData.loadInstance().getRackTiles()) {
			SharedGameData.loadInstance().rebuildBoardState();
			this.savedRackTiles = SharedGameData.loadInstance().getRackTiles();
		}
		// The shared game is saved on every pause, whether or not the board was rebuilt.
		SharedGameData.loadInstance().save();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only top-level preferences and the direct children of top-level categories get
		// summaries; anything nested deeper is skipped.
		for (int i = 0; i < this.getPreferenceScreen().getPreferenceCount(); i++) {
			final Preference element = this.getPreferenceScreen().getPreference(i);
			if (element instanceof PreferenceCategory) {
				final PreferenceCategory category = (PreferenceCategory) element;
				for (int j = 0; j < category.getPreferenceCount(); j++) {
					this.updateSummary(category.getPreference(j));
				}
			} else {
				this.updateSummary(element);
			}
		}
		this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// The receiver is added only when the device is offline and no dictionary list is cached;
		// it stays registered until onPause and refreshes the list on a connectivity broadcast
		// only if the list is still missing.
		if (!ProUtils.isNetworkConnected(this) && (DictionaryListCache.getAllDictInfo() == null)) {
			// need to load dictionary list
			this.connectivityReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(final Context context, final Intent intent) {
					if (ProUtils.isNetworkConnected(context) && DictionaryListCache.getAllDictInfo() == null) {
						DictionaryListCache.refreshDictionaryList(context, null, true);
					}
				}
			};
			// Register a new BroadcastReceiver to receive connectivity change Intent broadcasts
			final IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.registerReceiver(this.connectivityReceiver, filter);
		}
		this.updateCameraRotationPreference();
	}

	/* (non-Javadoc)
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// Keys whose preference was removed from this screen are ignored.
		final Preference preference = this.findPreference(key);
		if (preference == null) {
			return;
		}
		boolean showStore = false;
		// For non-premium users, ticking one of these checkboxes is undone. Unchecking writes the
		// value again, so this method runs once more for the key, this time with showStore false.
		if (!ProUtils.isPremium()) {
			switch (key) {
			case "zabranitZamknutiu":
			case "zabranitVypnutiu":
			case "enableCameraRotation":
				final CheckBoxPreference cp = (CheckBoxPreference) preference;
				showStore = cp.isChecked();
				cp.setChecked(false);
				break;
			default:
				break;
			}
		}
		if (showStore) {
			final Intent i = new Intent(this, StoreActivityDlg.class);
			i.putExtra("sku", "premium.version");
			i.putExtra("msg", this.getString(StringIds.premiumRequired));
			// The store is given the premium product id and a message; RackTilesPreference uses
			// the same request code.
			this.startActivityForResult(i, 14775);
		}
		this.updateSummary(preference);
		// special actions

		if (key.equals("scrabbleSet") && this.dictionary != null) {
			final ListPreference scrabbleSetPreference = (ListPreference) preference;
			final String language = BoardLayout.fromCode(scrabbleSetPreference.getValue()).tileset.locale.getLanguage();
			if (!language.equals(this.dictionary.getSelectedLanguage())) {
				this.dictionary.persistDictionary(null);
			}
			this.dictionary.setLanguagePrefix(language);
		}

		// different sets of tiles can only be changed if game is empty
		if (!showStore) {
			// A game in progress takes the new set only if nothing has been played yet. Otherwise
			// the user sees a toast, and the preference keeps its new value while the game keeps
			// its old set.
			if (globals.isGameInProgress() && key.equals("scrabbleSet")) {
				if (SharedGameData.loadInstance().getPlays().isEmpty()) {
					SharedGameData.loadInstance().setScrabbleSetCode(((ScrabbleSetPreference) preference).getValue());
				} else {
					Toast.makeText(this, StringIds.setChangeNotAllowed, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		this.savedRackTiles = SharedGameData.loadInstance().getRackTiles();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// delete invalid dictionary preferences
		DictionaryListCache.removeUnavailable(this, SharedGameData.loadInstance().getDictionaryCode());
	}
}
