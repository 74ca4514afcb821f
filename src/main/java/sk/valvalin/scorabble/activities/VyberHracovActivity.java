/*
 * Runs the player selection screen, which has four slots. Each slot is a string whose first
 * character is a colour digit and whose rest is the player name; a bare digit means an empty slot.
 * Tapping a slot opens PlayerNameDialogs' picker, swiping empties it and dragging reorders it, and
 * each change goes through notifyDataSetChanged. startGame checks the player count and premium
 * status, and shows a one-time hint. It then writes names, colours and fresh turn state into
 * SharedGameData and preferences before switching to GameActivity.
 */
package sk.valvalin.scorabble.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import app.ui.GradientBackgroundDrawable;
import app.ui.ListTagHandler;

import app.binding.GameScreenBinding;

import app.session.SharedGameData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.bluetooth.BluetoothDeviceHandler;

import purchase.PurchaseContract;

import sk.valvalin.scorabble.activities.game.GameActivity;
import sk.valvalin.scorabble.activities.scoring.CameraSurfaceLayout;
import sk.valvalin.scorabble.customViews.PlayerListItem;

import app.common.AppPreferences;
import app.common.ColorResource;
import app.common.DictionaryListCache;
import app.common.DictionaryManager;
import app.common.PinnedArrayIds;
import app.common.ProUtils;
import app.common.LayoutIds;
import app.common.DrawableIds;
import app.common.ResourceIdsSecondary;
import app.common.MenuIds;
import app.common.StringIds;

import app.base.OrientationAwareActivity;

public class VyberHracovActivity extends OrientationAwareActivity {

	private PlayerNameDialogs playerDialogs;
	/**
	 * Backs the adapter directly, so edits here appear after notifyDataSetChanged. It holds four
	 * entries such as "0Ann" or "1".
	 */
	private List selectedPlayers;
	private ArrayAdapter adapter;
	private final AppPreferences settings = AppPreferences.getInstance();
	/**
	 * Registered in a field initializer, so registration happens before the activity starts, as
	 * the result API requires.
	 */
	private final ActivityResultLauncher<PurchaseContract.PurchaseRequest> purchaseLauncher =
		super.registerForActivityResult(
			new PurchaseContract(),
			VyberHracovActivity::logStoreResult
		);

	private GameScreenBinding binding;

	private static void logStoreResult(final ActivityResult result) {
		new StringBuilder().append("storeActivityDlgLauncher: ").append(result);
	}

	/**
	 * The coach mark is recorded first, so the repeated startGame passes the hint check instead of
	 * showing the dialog again.
	 */
	private void onStartConfirmed(final boolean master, final DialogInterface dlg, final int which) {
		settings.addCoachMark("vyberHracovStart", true);
		startGame(master);
	}

	private void renamePlayer(final int pos, @NonNull final String newName) {
		// Keeps the slot's colour digit: slot "2" picked as "Ann" becomes "2Ann".
		selectedPlayers.set(pos, ((String) selectedPlayers.get(pos)).charAt(0) + newName);
		adapter.notifyDataSetChanged();
	}

	private void onPlayerItemClick(final AdapterView av, final View view, final int pos, final long id) {
		String[] names;

		{
			// The first pass counts the other filled slots to size the array, and the second fills
			// it. With ["0Ann","1","2Bob","3"] and pos 2, names is ["Ann"], so one name cannot be
			// picked for two slots.
			int count = 0;
			for (int i=0; i<adapter.getCount(); i++) {
				final String s = (String) adapter.getItem(i);
				if (i == pos || s == null) {
					continue;
				}
				if (s.length() > 1) {
					count++;
				}
			}
			names = new String[count];
		}

		{
			int count = 0;
			for (int i=0; i<adapter.getCount(); i++) {
				final String s = (String) adapter.getItem(i);
				if (i == pos || s == null) {
					continue;
				}
				if (s.length() > 1) {
					names[count] = s.substring(1);
					count++;
				}
			}
		}

		final String selected = (String) adapter.getItem(pos);
		if (selected == null) {
			return;
		}

		// For an empty slot the preselected name is "", which leaves no picker row checked.
		playerDialogs.showNamePicker(names, pos < adapter.getCount() && pos >= 0 ? selected.substring(1) : null, new PlayerNameDialogs.NameCallback() {
			@Override
			public void onPicked(@NonNull final String name) {
				renamePlayer(pos, name);
			}
		});
	}

	private void removePlayer(final int pos) {
		// The removed slot's digit moves to the end: removing pos 0 of ["1Ann","0Bob","2","3"]
		// gives ["0Bob","2","3","1"]. The list stays four long and every colour stays in use.
		selectedPlayers.add(((String) selectedPlayers.remove(pos)).substring(0, 1));
		adapter.notifyDataSetChanged();
	}

	private void movePlayer(final int oldPos, final int newPos) {
		// Removing and then inserting at newPos moves the entry together with its colour digit.
		selectedPlayers.add(newPos, selectedPlayers.remove(oldPos));
		adapter.notifyDataSetChanged();
	}

	private void onSummaryClick(final View v) {
		openSettings();
	}

	private void onNormalStartClick(final View v) {
		startGame(false);
	}

	private void onMasterStartClick(final View v) {
		startGame(true);
	}

	private void onAddPlayerClick(final View v) {
		new BluetoothDeviceHandler(this, null);
	}

	private void updateSummary() {
		final Resources res = super.getResources();
		final String[] setCodes = res.getStringArray(PinnedArrayIds.scrabbleSetCodes);
		final String[] setNames = res.getStringArray(PinnedArrayIds.scrabbleSetNames);

		// A set code missing from the resource array is shown as the raw code.
		final int idx = ProUtils.indexOf(setCodes, settings.getScrabbleSet());
		final String setName;
		if (idx >= 0) {
			setName = setNames[idx];
		} else {
			setName = settings.getScrabbleSet();
		}

		final String dict;
		// Read from the shared game data on each call, so the summary shows a dictionary changed
		// in settings.
		final DictionaryListCache.DictInfo dictInfo = SharedGameData.loadInstance().getDictionary();
		if (dictInfo != null) {
			dict = dictInfo.name;
		} else {
			dict = res.getString(StringIds.noDictionary);
		}

		binding.textView.setText(String.format(Locale.getDefault(), "%s\n%s\n%s",
			res.getString(StringIds.summaryRackTiles, SharedGameData.loadInstance().getRackTiles()),
			res.getString(StringIds.summaryScrabbleSet, setName),
			res.getString(StringIds.summaryDictionary, dict)
		));
	}

	@Override
	protected void onSettingsResult(final ActivityResult result) {
		// Refreshes the summary after the settings screen returns.
		updateSummary();
	}

	public void startGame(final boolean master) {
		// Counts the filled slots. Fewer than two stops with a toast; more than two without
		// premium opens the premium purchase flow instead of starting.
		int count = 0;
		for (final Object selectedPlayer : selectedPlayers) {
			final String s = (String) selectedPlayer;
			if (s.length() > 1) {
				count++;
			}
		}
		if (count < 2) {
			Toast.makeText(this, getResources().getString(StringIds.notEnoughPlayers), Toast.LENGTH_SHORT).show();
			return;
		} else if (count > 2 && !ProUtils.isPremium()) {
			purchaseLauncher.launch(new PurchaseContract.PurchaseRequest(ProductCatalog.PREMIUM_VERSION, super.getString(StringIds.morePlayersNeedsPremium)));
			return;
		}

		final String[] players = new String[count];
		final byte[] colors = new byte[count];
		int j = 0;
		// Empty slots are skipped and order is kept: "3Eve" becomes name "Eve" with colour 3 at
		// the next index.
		for (int i=0; i<selectedPlayers.size(); i++) {
			final String s = (String) selectedPlayers.get(i);
			if (s.length() > 1) {
				players[j] = s.substring(1);
				colors[j] = (byte) (s.charAt(0)-'0');
				j++;
			}
		}

		// The game does not start until the hint is acknowledged; onStartConfirmed then records
		// the mark and calls startGame again.
		if (!settings.hasCoachMark("vyberHracovStart")) {
			new AlertDialog.Builder(this)
			.setMessage(Html.fromHtml(String.format(Locale.getDefault(), "%s:<p>%s",
				getString(StringIds.startHintTitle),
				getString(StringIds.startHintText)
			), null, new ListTagHandler(this)))
			.setPositiveButton(StringIds.startHintConfirm, (di, i) -> onStartConfirmed(master, di, i))
			.show();
			return;
		}

		final SharedGameData data = SharedGameData.loadInstance();

		data.setSelectedPlayers(players);
		data.setPlayerColors(colors);
		// One zero counter per player.
		data.setPendingPlaysToSkip(new byte[players.length]);
		settings.setGameInProgress(true);
		settings.setGameShareMode(master ? AppPreferences.ShareMode.MASTER : AppPreferences.ShareMode.NONE);
		// Elapsed realtime is unaffected by wall-clock changes, so turn and game durations stay
		// consistent.
		data.setGameStartedAt(SystemClock.elapsedRealtime());
		data.setScrabbleSetCode(settings.getScrabbleSet());
		settings.setCurrentAnalyticsEventSent(false);
		settings.setPhotoBottomSide(CameraSurfaceLayout.Side.BOTTOM);
		settings.setChosenFlashMode("off");
		data.setDetectBlanksInColorMask((byte)0);
		data.setCurrentPlayerIndex(0);
		data.setTurnStart(SystemClock.elapsedRealtime());
		// -1 marks that no pause is running.
		data.setPauseStart(-1);
		data.setPausedTotal(0);
		// Preferences are committed and previous plays cleared before data.save, so the saved game
		// starts with no plays.
		settings.commitEditor();
		data.getPlays().clear();
		data.save();
		// finish removes this screen from the back stack, so backing out of the game does not
		// return here.
		super.finish();
		super.startActivity(new Intent(this, GameActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses a visible coach mark.
		if (binding.coachMark.getVisibility() == View.VISIBLE) {
			binding.coachMark.hide();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerDialogs = new PlayerNameDialogs(this);
		binding = GameScreenBinding.inflate(super.getLayoutInflater(), null, false);
		super.setContentView(binding.getRoot());

		GradientBackgroundDrawable.attachTo(this, this.getWindow().getDecorView(), null);
		final ActionBar actionBar = super.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Saved slots are reused after recreation. Otherwise the four empty slots "0" to "3" give
		// each slot its own colour.
		if (savedInstanceState == null || !savedInstanceState.containsKey("sk.valvalin.scorabble.activities.VyberHracovActivity.selectedPlayers")) {
			selectedPlayers = new ArrayList<>(4);
			for (int i=0; i<4; i++) {
				selectedPlayers.add(String.valueOf(i));
			}
		} else {
			selectedPlayers = savedInstanceState.getStringArrayList("sk.valvalin.scorabble.activities.VyberHracovActivity.selectedPlayers");
		}
		adapter = new ArrayAdapter(this,
			LayoutIds.playerRow, ResourceIdsSecondary.playerRowText, this.selectedPlayers) {
			@Override
			public View getView(final int position, final View oldView, final ViewGroup parent) {
				final View result;
				result = super.getView(position, oldView, parent);

				// Fills the row's strip from the slot string: the index comes from the position,
				// and the name or placeholder from the text. The row is active only when a name is
				// present, and its colours come from the leading digit.
				final PlayerListItem strip = result.findViewById(ResourceIdsSecondary.playerListItem);
				strip.setIndex(position);
				final String s = (String) selectedPlayers.get(position);
				strip.setMeno(s.length() > 1 ? s.substring(1) : getString(StringIds.emptyPlayerSlot));
				strip.setActive(s.length() > 1);
				strip.setColors(ColorResource.of(VyberHracovActivity.this, (s.charAt(0)-'0')));

				return result;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The reorder hint is shown once at least two slots are filled.
				int count = 0;
				for (final Object selectedPlayer : selectedPlayers) {
					final String s = (String) selectedPlayer;
					if (s.length() > 1) {
						count++;
					}
				}
				if (count >= 2) {
					binding.coachMark.show("vyberHracovReorder");
				}
			}
		});

		binding.listView.setOnItemClickListener((av, view, pos, id) -> VyberHracovActivity.this.onPlayerItemClick(av, view, pos, id));
		binding.listView.setAdapter(adapter);
		// Swipe-to-remove and drag-and-drop both edit selectedPlayers in place.
		binding.listView.setRemoveListener((pos) -> removePlayer(pos));
		binding.listView.setDropListener((oldPos, newPos) -> movePlayer(oldPos, newPos));
		// A long-press on a slot offers rename and delete for the stored name.
		super.registerForContextMenu(binding.listView);

		updateSummary();

		super.setTitle(StringIds.selectPlayersTitle);

		DictionaryManager.requestDownload(this, SharedGameData.loadInstance().getDictionary(), false, false, false);

		{
			binding.layout.setBackgroundResource(DrawableIds.summaryBackground);
			binding.layout.setOnClickListener(v -> onSummaryClick(v));
			// Only secondButton stays visible, and it starts a normal game.
			binding.firstButton.setVisibility(View.GONE);
			binding.thirdButton.setVisibility(View.GONE);
			binding.secondButton.setOnClickListener(v -> onNormalStartClick(v));
			binding.thirdButton.setOnClickListener(v -> onMasterStartClick(v));
			binding.firstButton.setOnClickListener(v -> onAddPlayerClick(v));
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		String s = null;
		// On the player list the name comes from the slot, and an empty slot gets no menu. Other
		// registered views, such as the picker's list, pass null, so PlayerNameDialogs reads the
		// name from the pressed row.
		if (v.getId() == ResourceIdsSecondary.playerList) {
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			s = ((String) selectedPlayers.get(info.position)).substring(1);
			if (s.length() == 0) {
				return;
			}
		}
		playerDialogs.addNameContextMenu(menu, v, menuInfo, s, new PlayerNameDialogs.NameChangeListener() {
			@Override
			public void onRenamed(@NonNull final String oldName, @NonNull final String newName)
			{
				// Every slot holding the old name is renamed and keeps its colour digit.
				for (int i=0; i<selectedPlayers.size(); i++) {
					final String entry = (String) selectedPlayers.get(i);
					if (entry != null && entry.length() > 1 && entry.substring(1).equals(oldName)) {
						selectedPlayers.set(i, entry.charAt(0) + newName);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onDeleted(@NonNull final String name) {
				for (int i=0; i<selectedPlayers.size(); i++) {
					final String entry = (String) selectedPlayers.get(i);
					if (entry != null && entry.length() > 1 && entry.substring(1).equals(name)) {
						// A deleted player's slot is reduced to its colour digit, so it shows as
						// empty.
						selectedPlayers.set(i, String.valueOf(((String) selectedPlayers.get(i)).charAt(0)));
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(MenuIds.playerSelectionMenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast holds because onCreate fills the field with an ArrayList either way, whether
		// new or from getStringArrayList.
		outState.putStringArrayList("sk.valvalin.scorabble.activities.VyberHracovActivity.selectedPlayers", (ArrayList<String>) this.selectedPlayers);
	}
}
