/*
 * A rack-size list preference offering 7 or 8 tiles whose value lives in the shared game data:
 * getValue reads the game's rack size and setValue writes it back. For non-premium users, setValue
 * turns any choice other than 7 into 7 and opens the store dialog.
 */
package sk.valvalin.scorabble.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.util.AttributeSet;

import app.session.SharedGameData;

import sk.valvalin.scorabble.activities.StoreActivityDlg;

import app.common.StringIds;
import app.common.ProUtils;

public class RackTilesPreference extends ListPreference {

	public RackTilesPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.initEntries();
	}

	public RackTilesPreference(final Context context) {
		super(context);
		this.initEntries();
	}

	private void initEntries() {
		this.setEntryValues(new String[] {"7", "8"});
		this.setEntries(new String[] {this.getContext().getResources().getString(StringIds.rackTilesFormat, 7), this.getContext().getResources().getString(StringIds.rackTilesFormat, 8)});
		// Passes the game's current rack size through setValue, which syncs the list's stored
		// value. For a non-premium user whose game already has 8 tiles, this also opens the store
		// during construction.
		this.setValue(this.getValue());
	}

	@Override
	public CharSequence getSummary() {
		return this.getContext().getResources().getString(StringIds.rackTilesFormat, Integer.parseInt(this.getValue()));
	}

	@Override
	public String getValue() {
		return String.valueOf(SharedGameData.loadInstance().getRackTiles());
	}

	/* (non-Javadoc)
	 * @see android.preference.ListPreference#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String value) {
		if (!"7".equals(value) && !ProUtils.isPremium()) {
			final Intent i = new Intent(this.getContext(), StoreActivityDlg.class);
			i.putExtra("sku", "premium.version");
			i.putExtra("msg", this.getContext().getString(StringIds.premiumRequired));
			((Activity) this.getContext()).startActivityForResult(i, 14775);
			value = "7";
		}
		super.setValue(value);
		// Stored after the super call, so the activity's onPause sees the new rack size and
		// rebuilds the board.
		SharedGameData.loadInstance().setRackTiles(Byte.parseByte(value));
	}
}
