/*
 * Lets the user correct final scores at game end by assigning each player's leftover tiles and
 * marking the player who went out. The state is a GameEndData: per-player tile lists, pool counts
 * indexed like tileset.letters, and ownerIndex. It comes from saved state, the launching intent,
 * or is computed from the shared game. Selecting a player opens a sliding panel with their rack
 * and the pool; tile taps move letters between them, and every change recomputes corrections
 * through computeScores and refreshes the list. Done asks for confirmation, then records
 * end-of-game and overtime plays, updates player stats, saves, may log a completion event and
 * finishes with RESULT_OK.
 */
package sk.valvalin.scorabble.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import app.ui.BackgroundFadeAnimation;
import app.ui.GradientBackgroundDrawable;
import app.ui.TileView;

import app.session.GameEndData;
import app.session.PlayType;
import app.session.SharedGameData;
import app.session.SharedGameData.InputSource;

import app.board2.BoardLayout;
import app.board2.Tileset;

import app.common.AppPreferences;
import app.common.AppPreferences.PlayerStats;
import app.common.ColorIds;
import app.common.ColorResource;
import app.common.ProUtils.SortItem;
import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;

import app.base.OrientationAwareActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.customViews.FlowLayout;
import sk.valvalin.scorabble.customViews.PlayerListItem;
import sk.valvalin.scorabble.customViews.TimerWidget;

public class KorekciaVysledkovActivity extends OrientationAwareActivity {

	/**
	 * Supplies the game settings used here: chess clock, time limit, overtime penalty and rack
	 * size.
	 */
	private final SharedGameData game = SharedGameData.loadInstance();
	/**
	 * Correction state: tiles held per player, pool count per letter and the owner index; saved
	 * across recreation.
	 */
	private GameEndData gameEnd;
	private String[] playerNames;
	private BoardLayout boardLayout;
	/**
	 * Totals before correction, one per player; a null entry is shown as 0.
	 */
	private SortItem[] totalScores;

	private View primaryPanel;
	private ViewSlideAnimation showAnim;
	private ViewSlideAnimation hideAnim;

	private View secondaryPanel;
	private BackgroundFadeAnimation secondaryShowAnim;
	private BackgroundFadeAnimation secondaryHideAnim;

	private TextView nameLabel;
	private TextView scoreLabel;
	private View colorBarLeft;
	private View colorBarRight;
	private CheckBox correctionCheckBox;
	private TextView correctionValue;
	private FlowLayout poolLayout;

	private FlowLayout playerTilesLayout;
	/**
	 * PlayerListItem views in player order, read by player index in refreshPlayerItems.
	 */
	private final List playerItems = new ArrayList();
	/**
	 * Rack size from the game settings; caps each player's tiles and sets the tile width.
	 */
	private int maxTiles;

	/**
	 * Index of the player whose panel is open, or -1 when it is closed; back and up close the
	 * panel while it is >= 0.
	 */
	private int selectedPlayer = -1;
	private final AppPreferences statistics = AppPreferences.getInstance();


	/**
	 * Adds one pool tile per distinct remaining letter; tapping it moves one copy of that letter
	 * into the given player's rack. The size is in sp, so it scales with the font setting.
	 */
	private void addPoolTile(int playerIndex, String letter) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, getResources().getDisplayMetrics());
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		TileView tileView = new TileView(this);
		setTileEnabled(tileView, true);
		tileView.setLetter(letter);
		tileView.setHasRemoveIconAndShadow(false);
		// The shown string is mapped back to the letter code used for points and pool indexing.
		char letterCode = boardLayout.tileset.lookupChar(letter);
		tileView.setScore(boardLayout.tileset.getPoints(letterCode));
		ViewGroup.LayoutParams params = new FlowLayout.FlowLayoutParams(size, size, margin, margin);
		tileView.setLayoutParams(params);
		tileView.setOnClickListener(v -> takeLetter(playerIndex, letterCode, tileView, v));
		poolLayout.addView(tileView);
	}


	/**
	 * Adds a rack tile whose tap returns the letter to the pool.
	 */
	private void addPlayerTile(int playerIndex, char letterCode) {
		TileView tileView = new TileView(this);
		final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		// Splits the rack width into maxTiles equal slots: at density 1, width 400 and 7 tiles
		// give (400 - 40 - 30) / 7 = 47 px. The layout must already be measured, since getWidth()
		// is read here.
		final int width = (playerTilesLayout.getWidth() - padding * 2 - margin * (maxTiles - 1)) / maxTiles;
		final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.LayoutParams params = new FlowLayout.FlowLayoutParams(width, height, margin, 0);
		tileView.setLayoutParams(params);
		tileView.setLetter(Tileset.expansionOf(letterCode));
		tileView.setScore(boardLayout.tileset.getPoints(letterCode));
		tileView.setScoreColor(0xFF8B5A10);
		tileView.setTextColor(0xFF332F2F);
		tileView.setTileColor1(0xFFFECF46);
		tileView.setTileColor2(0xFFF7BA23);
		tileView.setTileShadowColor(0xFFB67718);
		tileView.setHasRemoveIconAndShadow(true);
		tileView.setOnClickListener(v -> returnLetter(playerIndex, letterCode, tileView, v));
		playerTilesLayout.addView(tileView);
	}

	/**
	 * Resetting selectedPlayer lets back and up fall through to their default behaviour again.
	 */
	private void hideCorrectionPanel() {
		if (hideAnim != null) primaryPanel.startAnimation(hideAnim);
		else primaryPanel.setVisibility(View.INVISIBLE);
		if (secondaryPanel != null) secondaryPanel.startAnimation(secondaryHideAnim);
		selectedPlayer = -1;
	}

	private void takeLetter(int playerIndex, char letterCode, TileView tile, View v) {
		// A full rack stops the move and shows a toast naming the limit.
		if (gameEnd.playerTiles[playerIndex].size() == maxTiles) {
			Toast.makeText(this, getResources().getString(StringIds.maxTilesReached, maxTiles), Toast.LENGTH_LONG).show();
			return;
		}
		// binarySearch relies on tileset.letters being sorted; the result indexes remainingTiles.
		int letterIndex = Arrays.binarySearch(boardLayout.tileset.letters, letterCode);
		// No copy of this letter is left, so nothing moves.
		if (gameEnd.remainingTiles[letterIndex] == 0) return;
		gameEnd.remainingTiles[letterIndex]--;
		gameEnd.playerTiles[playerIndex].add(letterCode);
		addPlayerTile(playerIndex, letterCode);
		// The last copy disables the pool tile instead of removing it, so returnLetter can find
		// and re-enable it.
		if (gameEnd.remainingTiles[letterIndex] == 0)
			setTileEnabled(tile, false);
		updateCorrectionText(playerIndex);
		refreshPlayerItems();
		// A player holding tiles cannot be the owner. If this player was checked, unchecking fires
		// onOwnerChecked, which clears ownerIndex.
		correctionCheckBox.setChecked(false);
	}

	private void returnLetter(int playerIndex, char letterCode, TileView tile, View v) {
		List<Character> rack = gameEnd.playerTiles[playerIndex];
		if (rack.isEmpty()) return;
		// The cast picks remove(Object), which drops one matching letter, not the element at an
		// int index.
		rack.remove((Character) letterCode);
		int poolIndex = Arrays.binarySearch(boardLayout.tileset.letters, letterCode);
		gameEnd.remainingTiles[poolIndex]++;
		updateCorrectionText(playerIndex);
		refreshPlayerItems();
		playerTilesLayout.removeView(tile);
		String expansion = Tileset.expansionOf(letterCode);
		boolean found = false;
		// Looks for the letter's pool tile and re-enables it. A letter used up before a rebuild
		// has no tile, because rebuildPool adds only letters with a count above zero.
		for (int i = 0; !found && i < poolLayout.getChildCount(); i++) {
			TileView childTile = (TileView) poolLayout.getChildAt(i);
			found = childTile.getLetter().equals(expansion);
			if (found) setTileEnabled(childTile, true);
		}
		if (!found)
			addPoolTile(playerIndex, Tileset.expansionOf(letterCode));
	}

	private void finishGame(final boolean[] confirmed, DialogInterface dialog, int which) {
		// Set first, so the dismiss listener sees the game was confirmed and skips the warning
		// toast.
		confirmed[0] = true;
		int[] scores = gameEnd.computeScores(boardLayout.tileset);
		boolean chessClockEnabled = game.isUseChessClock();
		long[] spentTimes = chessClockEnabled ? SharedGameData.loadInstance().getSpentTimes() : null;
		long timeLimitSeconds = game.getTimeLimit();
		int overtimePenaltyPerMinute = game.getOvertimePenalty();
		for (int playerIndex = 0; playerIndex < playerNames.length; playerIndex++) {
			// Only nonzero corrections become plays. A player still holding tiles gets a
			// REMAINING_LETTERS play listing them; anyone else gets a GAME_END_BONUS play.
			if (scores[playerIndex] != 0) {
				SharedGameData.Play play = new SharedGameData.Play();
				play.setPlayerIndex(playerIndex);
				play.setScore(scores[playerIndex]);
				if (gameEnd.playerTiles[playerIndex].size() > 0) {
					String letters = formatLetters(gameEnd.playerTiles[playerIndex]);
					play.setPlayType(PlayType.REMAINING_LETTERS);
					play.setPlayText(letters);
				} else
					play.setPlayType(PlayType.GAME_END_BONUS);
				SharedGameData.loadInstance().getPlays().add(play);
			}
			if (chessClockEnabled) {
				// Spent time is in milliseconds, so it is converted to seconds before the limit is
				// subtracted.
				int overtimeSeconds = (int) ((spentTimes[playerIndex] / 1000) - timeLimitSeconds);
				if (overtimeSeconds > 0) {
					overtimeSeconds = Math.min(overtimeSeconds, 5999); // 99 minut 59 sekund
					int overtimeMinutes = overtimeSeconds / 60;
					int overtimeRemainderSeconds = overtimeSeconds % 60;
					// Every started minute counts: 125 s over is 2 min 5 s, so 3 minutes, and a
					// penalty of 10 per minute gives -30 points.
					int penaltyPoints = overtimeMinutes;
					if (overtimeRemainderSeconds > 0) penaltyPoints++;
					penaltyPoints *= -overtimePenaltyPerMinute;
					// The play text records the overtime as minutes and two-digit seconds.
					String detailText = overtimeMinutes + ":" + TimerWidget.padTwoDigits(overtimeRemainderSeconds);
					SharedGameData.Play play = new SharedGameData.Play();
					play.setPlayType(PlayType.OVERTIME_PENALTY);
					play.setPlayerIndex(playerIndex);
					play.setScore(penaltyPoints);
					play.setPlayText(detailText);
					SharedGameData.loadInstance().getPlays().add(play);
				}
			}
		}
		// Read after the plays above were added, so the totals include corrections and penalties.
		SortItem[] playerScores = SharedGameData.loadInstance().getPlayerScores();
		// Update player stats
		PlayerStats[] playerStats = new PlayerStats[playerNames.length];
		for (int playerIndex = 0; playerIndex < playerNames.length; playerIndex++) {
			String playerName = playerNames[playerIndex];
			// Each player's game count, score sum and top score are updated from the corrected
			// total.
			PlayerStats stats = statistics.getPlayerStats(playerName);
			playerStats[playerIndex] = stats;
			SortItem total = playerScores[playerIndex];
			stats.setGameCount(stats.getGameCount() + 1);
			stats.setSumaScore(stats.getSumaScore() + total.category);
			if (stats.getTopScore() < total.category)
				stats.setTopScore(total.category);
		}
		int cameraPlays = 0;
		int handPlays = 0;
		// One pass over all plays finds each player's best single-play score and counts camera and
		// manual input plays for the analytics event.
		for (SharedGameData.Play play : SharedGameData.loadInstance().getPlays()) {
			PlayerStats stats = playerStats[play.getPlayerIndex()];
			if (stats != null && stats.getTopRoundScore() < play.getScore())
				stats.setTopRoundScore(play.getScore());
			if (play.getPlaySource() != null) {
				if (InputSource.CAMERA.equals(play.getPlaySource())) {
					cameraPlays++;
				} else if (InputSource.MANUAL.equals(play.getPlaySource())) {
					handPlays++;
				}
			}
		}
		for (int playerIndex = 0; playerIndex < playerNames.length; playerIndex++) {
			// Each player's changed stats are written back through the preferences object.
			playerStats[playerIndex].saveChanges(statistics);
		}
		SharedGameData.loadInstance().save();
		int totalLetters = 0;
		for (SharedGameData.Play play : SharedGameData.loadInstance().getPlays())
			totalLetters += play.getLetterData().size();
		int totalPlays = cameraPlays + handPlays;
		// The event is sent only for a substantial game, with at least 15 camera or manual plays
		// and over 30 letters. The sent flag limits it to one event per game.
		if (totalPlays >= 15 && totalLetters > 30 && !statistics.isCurrentAnalyticsEventSent()) {
			statistics.incrementTotalGames();
			long gameStartElapsedRealtime = game.getGameStartedAt();
			// A start time of -1 means unknown, and the duration is then reported as 0.
			long gameDurationSeconds = (gameStartElapsedRealtime != -1) ?
					(SystemClock.elapsedRealtime() - gameStartElapsedRealtime) / 1000 : 0;
			ScrabbleApplication.getInstance().logGameCompleted(
					SharedGameData.loadInstance().getScrabbleSetCode(),
					game.getDictionaryCode(),
					SharedGameData.loadInstance().getSelectedPlayers().length,
					gameDurationSeconds,
					cameraPlays,
					handPlays,
					gameEnd.getTilesInBag(),
					ScrabbleApplication.daysSinceInstall(this),
					statistics.getTotalGames(),
					game.isUseChessClock()
			);
			statistics.setCurrentAnalyticsEventSent(true);
		}
		// The in-progress flag is cleared, then all preference changes are committed together.
		statistics.setGameInProgress(false);
		statistics.commitEditor();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The warning shows only when the dialog was dismissed without confirming.
	 */
	private void toastIfNotConfirmed(final boolean[] confirmed, int messageResName) {
		if (!confirmed[0]) {
			Toast.makeText(this, messageResName, Toast.LENGTH_LONG).show();
		}
	}

	private static void runOnDismiss(Runnable r, DialogInterface dialog) {
		r.run();
	}

	private void onPlayerClick(int playerIndex, View v) {
		selectPlayer(playerIndex);
	}

	/**
	 * Marking a player as owner returns all their tiles to the pool and rebuilds it so those
	 * letters appear again; unchecking only clears ownerIndex.
	 */
	private void onOwnerChecked(int playerIndex, CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			for (char letterCode : gameEnd.playerTiles[playerIndex]) {
				int letterIndex = boardLayout.tileset.indexOfLetter(letterCode);
				gameEnd.remainingTiles[letterIndex]++;
			}
			gameEnd.playerTiles[playerIndex].clear();
			gameEnd.ownerIndex = playerIndex;
			playerTilesLayout.removeAllViews();
			rebuildPool(playerIndex);
		} else
			gameEnd.ownerIndex = -1;
		updateCorrectionText(playerIndex);
		refreshPlayerItems();
	}

	/**
	 * Shows each player's assigned letters and current correction in the list.
	 */
	private void refreshPlayerItems() {
		int[] scores = gameEnd.computeScores(boardLayout.tileset);
		for (int playerIndex = 0; playerIndex < playerNames.length; playerIndex++) {
			PlayerListItem playerItem = (PlayerListItem) playerItems.get(playerIndex);
			playerItem.setAdditionalText(formatLetters(gameEnd.playerTiles[playerIndex]));
			playerItem.setCorrection(scores[playerIndex]);
		}
	}

	/**
	 * Enabled tiles use the theme tile colours; disabled ones get fixed grey tones, keeping the
	 * text colour.
	 */
	private void setTileEnabled(TileView tileView, boolean enabled) {
		tileView.setEnabled(enabled);
		if (enabled) {
			tileView.setTextColor(getResources().getColor(ColorIds.tileText));
			tileView.setScoreColor(getResources().getColor(ColorIds.tileScore));
			tileView.setTileColor1(getResources().getColor(ColorIds.tileColor1));
			tileView.setTileColor2(getResources().getColor(ColorIds.tileColor2));
			tileView.setTileShadowColor(getResources().getColor(ColorIds.tileShadow));
		} else {
			tileView.setTextColor(getResources().getColor(ColorIds.tileText));
			tileView.setTileColor1(0xFF575552);
			tileView.setTileColor2(0xFF4A443B);
			tileView.setTileShadowColor(0xFF352E26);
			tileView.setScoreColor(0xFF3F3B34);
		}
	}

	/**
	 * The owner's correction always shows a "+", as in "+12". Another player's zero shows as "-0"
	 * to mark a deduction, and other values print as they are, as in "-7".
	 */
	private void updateCorrectionText(int playerIndex) {
		int correction = gameEnd.computeScores(boardLayout.tileset)[playerIndex];
		String text;
		if (gameEnd.ownerIndex == playerIndex)
			text = "+" + correction;
		else if (correction == 0)
			text = "-0";
		else
			text = Integer.toString(correction);
		correctionValue.setText(text);
	}

	public void btDoneClick(@SuppressWarnings("unused") View v) {
		boolean allPlayersHaveTiles = true;
		boolean noPlayerHasTiles = true;
		// Only non-owner players are classified. With no such players both flags stay true, and
		// the all-players case is chosen.
		for (int playerIndex = 0; playerIndex < gameEnd.playerTiles.length; playerIndex++) {
			if (playerIndex != gameEnd.ownerIndex) {
				if (gameEnd.playerTiles[playerIndex].isEmpty())
					allPlayersHaveTiles = false;
				else
					noPlayerHasTiles = false;
			}
		}
		int message, positiveLabel, warningText;
		if (allPlayersHaveTiles) {
			message = StringIds.confirmAllPlayersHaveTiles;
			positiveLabel = StringIds.confirm;
			warningText = -1;
		} else if (noPlayerHasTiles) {
			message = StringIds.confirmNoPlayerHasTiles;
			positiveLabel = StringIds.confirm;
			warningText = StringIds.noTilesWarning;
		} else {
			message = StringIds.confirmSomePlayersHaveTiles;
			positiveLabel = StringIds.finishAnyway;
			warningText = -1;
		}
		// A one-element array lets both lambdas share and update the confirmation flag.
		final boolean[] confirmed = new boolean[1];
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(positiveLabel, (dialog, which) -> finishGame(confirmed, dialog, which))
				.setNegativeButton(StringIds.cancel, null);
		// Only the no-tiles case warns, through a toast after a dismissal without confirmation.
		if (warningText != -1) {
			Runnable runnable = () -> toastIfNotConfirmed(confirmed, warningText);
			alertDialogBuilder.setOnDismissListener((dialog) -> runOnDismiss(runnable, dialog));
		}
		alertDialogBuilder.show();
	}

	protected String formatLetters(List<Character> letters) {
		StringBuilder sb = new StringBuilder();
		for (char letterCode : letters)
			sb.append(letterCode == ' ' ? "\u25A1" : Tileset.expansionOf(letterCode)).append(' ');
		return sb.toString().trim();
	}

	@Override
	public void onBackPressed() {
		if (selectedPlayer >= 0) hideCorrectionPanel();
		else super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(tabletMode ? LayoutIds.correctionLayoutTablet : LayoutIds.correctionLayout);
		GradientBackgroundDrawable.attachTo(this, getWindow().getDecorView(), null);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		ScrabbleApplication.getInstance().getAlarmScheduler().cancel();
		playerNames = SharedGameData.loadInstance().getSelectedPlayers();
		boardLayout = BoardLayout.fromCode(SharedGameData.loadInstance().getScrabbleSetCode());
		maxTiles = game.getRackTiles();
		// The state is taken from saved instance state first, then from the intent extra, and
		// computed from the shared game only if both are missing.
		if (savedInstanceState != null) {
			gameEnd = (GameEndData) savedInstanceState.getSerializable("gameEndData");
			totalScores = (SortItem[]) savedInstanceState.getSerializable("totalScores");
		}
		if (gameEnd == null) gameEnd = (GameEndData) getIntent().getSerializableExtra("gameEndData");
		if (gameEnd == null)
			gameEnd = SharedGameData.loadInstance().computeRemainingTiles(boardLayout.tileset);
		if (totalScores == null) totalScores = SharedGameData.loadInstance().getPlayerScores();

		primaryPanel = super.findViewById(ResourceIdsSecondary.correctionPanel);
		secondaryPanel = super.findViewById(ResourceIdsSecondary.correctionOverlay);
		showAnim = new ViewSlideAnimation(primaryPanel, false, tabletMode);
		hideAnim = new ViewSlideAnimation(primaryPanel, true, tabletMode);
		primaryPanel.setVisibility(View.INVISIBLE);
		if (secondaryPanel != null) {
			secondaryShowAnim = new BackgroundFadeAnimation(secondaryPanel, false,
					getResources().getColor(ColorIds.overlayBackground));
			secondaryHideAnim = new BackgroundFadeAnimation(secondaryPanel, true,
					getResources().getColor(ColorIds.overlayBackground));
			secondaryPanel.setVisibility(View.INVISIBLE);
		}

		nameLabel = primaryPanel.findViewById(ResourceIdsSecondary.playerNameLabel);
		scoreLabel = primaryPanel.findViewById(ResourceIdsSecondary.playerScoreLabel);
		colorBarLeft = primaryPanel.findViewById(ResourceIdsSecondary.colorBarLeft);
		colorBarRight = primaryPanel.findViewById(ResourceIdsSecondary.colorBarRight);
		correctionCheckBox = primaryPanel.findViewById(ResourceIdsSecondary.ownerCheckBox);
		correctionValue = primaryPanel.findViewById(ResourceIdsSecondary.correctionValue);
		playerTilesLayout = primaryPanel.findViewById(ResourceIdsSecondary.playerTiles);
		poolLayout = primaryPanel.findViewById(ResourceIdsSecondary.remainingTiles);

		playerTilesLayout.setAlignment(1);
		poolLayout.setAlignment(1);
		LinearLayout container = super.findViewById(ResourceIdsSecondary.playerList);
		for (int playerIndex = 0; playerIndex < playerNames.length; playerIndex++) {
			String playerName = playerNames[playerIndex];
			PlayerListItem playerListItemView = new PlayerListItem(this);
			playerListItemView.setIndex(playerIndex);
			playerListItemView.setMeno(playerName);
			playerListItemView.setActive(true);
			ColorResource playerColors = ColorResource.of(this, SharedGameData.loadInstance().getPlayerColors()[playerIndex]);
			playerListItemView.setColors(playerColors);
			SortItem total = totalScores[playerIndex];
			// A missing total is shown as 0.
			if (total == null)
				total = new SortItem(playerName, 0, 0);
			playerListItemView.setSkore(Integer.toString(total.category));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, super.getResources().getDisplayMetrics());
			playerListItemView.setLayoutParams(params);
			playerItems.add(playerListItemView);
			final int index = playerIndex;
			playerListItemView.setOnClickListener(v -> onPlayerClick(index, v));
			container.addView(playerListItemView);
		}
		// Fills the rack text and corrections before any player is selected.
		refreshPlayerItems();
		super.setTitle(StringIds.resultCorrectionTitle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && selectedPlayer >= 0) {
			hideCorrectionPanel();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persisting both objects keeps the corrections across activity recreation.
		outState.putSerializable("gameEndData", gameEnd);
		outState.putSerializable("totalScores", totalScores);
	}

	protected void selectPlayer(int playerIndex) {
		// The pool is rebuilt on every selection so its tile handlers use this player's index.
		rebuildPool(playerIndex);
		String playerName = playerNames[playerIndex];
		SortItem total = totalScores[playerIndex];
		if (total == null)
			total = new SortItem(playerName, 0, 0);
		scoreLabel.setText(String.valueOf(total.category));
		nameLabel.setText(playerName);
		updateCorrectionText(playerIndex);
		playerTilesLayout.removeAllViews();
		for (char letterCode : gameEnd.playerTiles[playerIndex])
			addPlayerTile(playerIndex, letterCode);
		// The listener is removed before setChecked, so showing the current state does not fire
		// onOwnerChecked.
		correctionCheckBox.setOnCheckedChangeListener(null);
		correctionCheckBox.setChecked(gameEnd.ownerIndex == playerIndex);
		correctionCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onOwnerChecked(playerIndex, buttonView, isChecked));
		ColorResource playerColors = ColorResource.of(this, SharedGameData.loadInstance().getPlayerColors()[playerIndex]);
		colorBarLeft.setBackgroundColor(playerColors.color);
		colorBarRight.setBackgroundColor(playerColors.color);

		selectedPlayer = playerIndex;

		primaryPanel.setVisibility(View.VISIBLE);
		if (showAnim != null) primaryPanel.startAnimation(showAnim);
		if (secondaryPanel != null) {
			secondaryPanel.setVisibility(View.VISIBLE);
			secondaryPanel.startAnimation(secondaryShowAnim);
		}
	}

	/**
	 * Lists the letters with a count above zero, one tile each, sorted with the tileset locale's
	 * collator.
	 */
	protected void rebuildPool(int playerIndex) {
		poolLayout.removeAllViews();
		List<String> remainingLetters = new ArrayList<>();
		for (int letterIndex = 0; letterIndex < gameEnd.remainingTiles.length; letterIndex++) {
			if (gameEnd.remainingTiles[letterIndex] > 0)
				remainingLetters.add(Tileset.expansionOf(boardLayout.tileset.letters[letterIndex]));
		}
		Collections.sort(remainingLetters, Collator.getInstance(boardLayout.tileset.locale));
		for (String letter : remainingLetters)
			addPoolTile(playerIndex, letter);
	}

}
