/*
 * Wraps the default SharedPreferences in a lazily created singleton that holds settings, a
 * '|'-joined player list, per-player statistics, coach marks and accepted licenses. Every getter
 * reads the stored preferences, while every setter writes into one shared pending editor that
 * commitEditor() applies, so a value set is not seen by getters until that call. The constructor
 * fills in missing defaults and commits them once. PlayerStats objects come from getPlayerStats
 * and write their changed fields back through the same pending editor.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import app.board2.BoardLayout;
import app.board2.Tileset;
import app.session.SharedGameData;
import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.scoring.CameraSurfaceLayout;

public class AppPreferences {

	/**
	 * Volatile so that a thread seeing a non-null instance also sees the fully built object;
	 * getInstance relies on this for its lock-free fast path.
	 */
	private static volatile AppPreferences instance;

	private final SharedPreferences prefs;

	/**
	 * Null while nothing is pending; created by getEditor on the first write and set back to null
	 * by commitEditor.
	 */
	private SharedPreferences.Editor pendingEditor;

	// Changes are collected in one editor until commitEditor() applies them.
	private SharedPreferences.Editor getEditor() {
		if (pendingEditor == null) {
			pendingEditor = prefs.edit();
		}
		return (pendingEditor);
	}

	/**
	 * Double-checked locking: the unsynchronized read serves the common case, and the second read
	 * inside the lock stops two threads from both constructing. The local copy avoids a second
	 * volatile read.
	 */
	public static AppPreferences getInstance() {
		AppPreferences ret = instance;
		if (ret == null) {
			synchronized (AppPreferences.class) {
				ret = instance;
				if (ret == null) {
					instance = ret = new AppPreferences(ScrabbleApplication.getInstance());
				}
			}
		}
		return (ret);
	}

	private AppPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Only when ProUtils.hasPurchases() is true, each of the two missing flags is seeded with
		// ProUtils.isPremium(); flags already stored are left alone. Without a stored value both
		// getters default to true.
		if (ProUtils.hasPurchases()) {
			if (!prefs.contains("zabranitZamknutiu")) {
				getEditor().putBoolean("zabranitZamknutiu", ProUtils.isPremium());
			}
			if (!prefs.contains("zabranitVypnutiu")) {
				getEditor().putBoolean("zabranitVypnutiu", ProUtils.isPremium());
			}
		}
		// A stored set that BoardLayout.fromCode rejects with IllegalArgumentException is dropped.
		// Android treats putString with null as remove.
		try {
			// getScrabbleSet falls back to "standard$en" when nothing is stored, so that default
			// code also goes through this check.
			BoardLayout.fromCode(getScrabbleSet());
		} catch (IllegalArgumentException ex) {
			setScrabbleSet(null);
		}
		// With no stored set, the device language picks the default. For example, language "sk"
		// gives "standard$sk" if Tileset.isTileset("sk") is true, otherwise "standard$en".
		if (!prefs.contains("scrabbleSet")) {
			if (Tileset.isTileset(Locale.getDefault().getLanguage())) {
				setScrabbleSet("standard$" + Locale.getDefault().getLanguage());
			} else {
				setScrabbleSet("standard$en");
			}
		}
		// Writes all defaults chosen above in one apply, so a fresh instance starts with no
		// pending editor.
		commitEditor();
	}

	// Joins the names with '|', replacing any '|' inside a name by a space.
	private String joinPlayers(List allPlayers) {
		int size = 0;
		for (String s : (List<String>) allPlayers) {
			if (s != null) {
				size += s.length();
			}
		}
		// Adds room for one separator between each pair of names; with null names skipped this is
		// an upper bound. Example: ["Ann", "B|o"] gives 3 + 3 + 1 = 7 and the result "Ann|B o".
		size += Math.max(0, allPlayers.size() - 1);
		StringBuilder sb = new StringBuilder(size);
		for (String s : (List<String>) allPlayers) {
			if (s == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("|");
			}
			sb.append(s.replace('|', ' '));
		}
		return (sb.toString());
	}

	public void markMessagesFetched() {
		getEditor().putLong("messagesLastFetched", System.currentTimeMillis());
	}

	public void setRequestRatingAfter(int numberOfGames) {
		getEditor().putInt("requestRatingAfter", numberOfGames);
	}

	public void setShownMessageId(int messageId) {
		// Compares with the committed value, defaulting to -1, and skips the write when it is
		// equal, so no editor is created for a no-op.
		if (Objects.equals(prefs.getInt("shownMessageId", -1), messageId)) {
			return;
		}
		getEditor().putInt("shownMessageId", messageId);
	}

	public String getMessagesLastModified() {
		return (prefs.getString("messagesLastModified", null));
	}

	public void setApplicationState(AppState appState) {
		getEditor().putString("applicationState", appState.toString());
	}

	public void removePlayer(String player) {
		List allPlayers = getPlayers();
		// List.remove drops only the first equal entry. The four stat keys are removed even if the
		// name was not in the list.
		allPlayers.remove(player);
		final String fullStr = joinPlayers(allPlayers);
		getEditor().putString("allPlayers", fullStr);
		getEditor().remove("player." + player + ".topScore");
		getEditor().remove("player." + player + ".sumaScore");
		getEditor().remove("player." + player + ".gameCount");
		getEditor().remove("player." + player + ".topRoundScore");
	}

	public void resetPlayerStats(String name) {
		final List<String> s;
		// A null name resets every player currently in the committed list.
		if (name != null) {
			s = Collections.singletonList(name);
		} else {
			s = getPlayers();
		}
		for (String nm : s) {
			PlayerStats ps = getPlayerStats(nm);
			ps.setGameCount(0);
			ps.setSumaScore(0);
			ps.setTopScore(0);
			ps.setTopRoundScore(0);
			// Writes the zeros into the pending editor only; they are stored once commitEditor
			// runs.
			ps.saveChanges(this);
		}
	}

	public void setSkus(Set skus) {
		getEditor().putStringSet("skus", skus).apply();
	}

	public void setCloseBlocked(boolean value) {
		getEditor().putBoolean("zabranitZamknutiu", value);
	}

	public void addPlayer(String player) {
		List allPlayers = getPlayers();
		// Writes the new joined list and zeroes the four stat values for this name, both into the
		// pending editor.
		if (allPlayers.add(player)) {
			final String fullStr = joinPlayers(allPlayers);
			getEditor().putString("allPlayers", fullStr);
			resetPlayerStats(player);
		}
	}

	public String getReportPictureEmail() {
		return (prefs.getString("reportPictureEmail", null));
	}

	public boolean isGameInProgress() {
		return (prefs.getBoolean("gameInProgress", false));
	}

	public boolean isCurrentAnalyticsEventSent() {
		// Defaults to true when nothing is stored.
		return (prefs.getBoolean("currentAnalyticsEventSent", true));
	}

	public String getChosenFlashMode() {
		return (prefs.getString("chosenFlashMode", "off"));
	}

	public void setCurrentAnalyticsEventSent(boolean value) {
		getEditor().putBoolean("currentAnalyticsEventSent", value);
	}

	public void setReportPictureEmail(String email) {
		getEditor().putString("reportPictureEmail", email);
	}

	public boolean isShutdownPrevented() {
		return (prefs.getBoolean("zabranitVypnutiu", true));
	}

	public void addCoachMark(String markId, boolean commit) {
		// Marks are stored as "|a|b|", starting from "|". A '|' in the id is rejected because it
		// would split an entry. Lookup looks for the id between two '|'.
		if (markId.indexOf('|') >= 0) {
			throw new IllegalArgumentException();
		}
		// Example: from the start value "|", adding "intro" gives "|intro|", then "menu" gives
		// "|intro|menu|"; hasCoachMark("menu") then finds "|menu|".
		String coachMarks = prefs.getString("coachMarks", "|");
		if (!coachMarks.contains("|" + markId + "|")) {
			coachMarks += markId + "|";
			getEditor().putString("coachMarks", coachMarks);
		} else {
			return;
		}
		// With commit false the mark stays in the pending editor, so hasCoachMark keeps returning
		// false until some later commitEditor.
		if (commit) {
			commitEditor();
		}
	}

	public void setGameInProgress(boolean value) {
		getEditor().putBoolean("gameInProgress", value);
	}

	public int getShownMessageId() {
		return (prefs.getInt("shownMessageId", -1));
	}

	public boolean isCloseBlocked() {
		return (prefs.getBoolean("zabranitZamknutiu", true));
	}

	public boolean ensureInstallMarker(boolean commit) {
		// Returns false the first time and stores an empty marker; later calls return true. With
		// commit false the marker is only pending, so calls before the next commit also return
		// false.
		if (!prefs.contains("installMarker")) {
			getEditor().putString("installMarker", "");
			if (commit) {
				commitEditor();
			}

			return (false);
		}
		return (true);
	}

	public void setMessagesLastModified(String lastModifiedHdr) {
		getEditor().putString("messagesLastModified", lastModifiedHdr);
	}

	public void setShutdownPrevented(boolean value) {
		getEditor().putBoolean("zabranitVypnutiu", value);
	}

	public void setEnableCameraRotation(boolean value) {
		getEditor().putBoolean("enableCameraRotation", value);
	}

	public boolean hasCoachMark(String markId) {
		if (markId.indexOf('|') >= 0) {
			throw new IllegalArgumentException();
		}
		String coachMarks = prefs.getString("coachMarks", "|");
		return (coachMarks.contains("|" + markId + "|"));
	}

	public int getRequestRatingAfter() {
		return (prefs.getInt("requestRatingAfter", 3));
	}

	public void incrementTotalGames() {
		// Reads the committed count, so two calls without a commit in between both write the same
		// value: from 5, each call writes 6.
		getEditor().putInt("totalGames", getTotalGames() + 1);
	}

	public String getScrabbleSet() {
		return (prefs.getString("scrabbleSet", "standard$en"));
	}

	public ArrayList getPlayers() {
		String allPlayers = prefs.getString("allPlayers", "");
		// An empty string is special-cased because splitting "" would yield one empty name. The
		// list is copied into an ArrayList because Arrays.asList is fixed-size and callers add and
		// remove entries.
		return (allPlayers.length() == 0) ? new ArrayList() : new ArrayList(Arrays.asList(allPlayers.split("\\|")));
	}

	public void setPhotoBottomSide(CameraSurfaceLayout.Side value) {
		getEditor().putString("photoBottomSide", value.toString());
	}

	public void setGameShareMode(ShareMode shareMode) {
		getEditor().putString("gameShareMode", shareMode.name());
	}

	public void setScrabbleSet(String scrabbleSet) {
		getEditor().putString("scrabbleSet", scrabbleSet);
	}

	public boolean isReportingEnabled() {
		return (prefs.getBoolean("nastReportingEnabled", false));
	}

	public boolean isRotateCameraAutomatically() {
		return (prefs.getBoolean("rotateCameraAutomatically", false));
	}

	public void acceptReportPictureAgreement() {
		getEditor().putBoolean("reportPictureAggrementGiven", true);
	}

	public boolean isScoresheetUppercase() {
		return (prefs.getBoolean("nastScoresheetUppercase", false));
	}

	public boolean isDictionaryLicenseAccepted(String licenseName) {
		if (licenseName.indexOf('|') >= 0) {
			throw new RuntimeException();
		}
		return (prefs.getString("dictionaryAcceptedLicenses", "").contains(licenseName));
	}

	public void renamePlayer(String oldPlayerName, String newPlayerName) {
		PlayerStats playerStats = getPlayerStats(oldPlayerName);
		playerStats.setPlayerName(newPlayerName);

		// The commit must come before addPlayer: getPlayers reads committed data, so without it
		// the new list would still hold the old name.
		removePlayer(oldPlayerName);
		commitEditor();
		addPlayer(newPlayerName);
		// Runs after addPlayer, whose reset wrote zeros for the new name; setPlayerName marked all
		// four values dirty, so they are written under the new name and replace those zeros.
		playerStats.saveChanges(AppPreferences.this);

		SharedGameData sgd = SharedGameData.loadInstance();
		// Replaces every occurrence of the old name in the selected players array in place.
		for (int i = 0; i < sgd.getSelectedPlayers().length; ++i) {
			final String selectedPlayer = sgd.getSelectedPlayers()[i];
			if (selectedPlayer.equals(oldPlayerName)) {
				sgd.getSelectedPlayers()[i] = newPlayerName;
			}
		}
	}

	public PlayerStats getPlayerStats(String playerName) {
		return (new PlayerStats(playerName,
			prefs.getInt("player." + playerName + ".topScore", 0),
			prefs.getInt("player." + playerName + ".sumaScore", 0),
			prefs.getInt("player." + playerName + ".gameCount", 0),
			prefs.getInt("player." + playerName + ".topRoundScore", 0)));
	}

	public boolean isInverseTilesEnabled() {
		return (prefs.getBoolean("nastInverzneDlazdice", false));
	}

	public long getDictionaryListLastDownloaded() {
		return (prefs.getLong("dictionaryListLastDownloaded", 0));
	}

	public boolean isJumpOverOccupiedCells() {
		return (prefs.getBoolean("jumpOverOccupiedCells", true));
	}

	public void commitEditor() {
		if (pendingEditor != null) {
			// apply updates the in-memory preferences at once and writes to storage in the
			// background; dropping the editor makes the next write start a fresh one.
			pendingEditor.apply();
			pendingEditor = null;
		}
	}

	public int getTotalGames() {
		return (prefs.getInt("totalGames", 0));
	}

	public CameraMode getCameraMode() {
		try {

			// Any exception, such as an unknown stored name, falls back to IN_APP_STANDARD.
			return (CameraMode.valueOf(prefs.getString("cameraMode", CameraMode.IN_APP_STANDARD.name())));
		} catch (Exception e) {
			return (CameraMode.IN_APP_STANDARD);
		}
	}

	public String getPreferredGameScreen() {
		return (prefs.getString("preferredGameScreen", "auto"));
	}

	public void acceptDictionaryLicense(String licenseName) {
		String existing = prefs.getString("dictionaryAcceptedLicenses", "");
		if (!existing.contains(licenseName)) {
			// Each new name is appended after a '|'. Example: "" becomes "|lic1", then
			// "|lic1|lic2".
			getEditor().putString("dictionaryAcceptedLicenses", existing + "|" + licenseName);
		}
	}

	public void clearCoachMarks() {
		getEditor().putString("coachMarks", "|");
	}

	public boolean isReportPictureAgreementGiven() {
		return (prefs.getBoolean("reportPictureAggrementGiven", false));
	}

	public boolean isCameraShutterSound() {
		return (prefs.getBoolean("cameraShutterSound", true));
	}

	public Set getSkus() {
		return (prefs.getStringSet("skus", new HashSet()));
	}

	public enum PenaltyType {
		LOSE_PER_TURN,
		LOSE_PER_WORD,
		LOSE_TURN
	}

	public long getMessagesLastFetched() {
		// Long.MIN_VALUE is returned when no fetch has ever been marked.
		return (prefs.getLong("messagesLastFetched", Long.MIN_VALUE));
	}

	public CameraSurfaceLayout.Side getPhotoBottomSide() {
		String ret = prefs.getString("photoBottomSide", "BOTTOM");
		try {
			return (CameraSurfaceLayout.Side.valueOf(ret));
		} catch (IllegalArgumentException e) {
		}
		// An unknown stored name falls through to BOTTOM.
		return (CameraSurfaceLayout.Side.BOTTOM);
	}

	public AppState getApplicationState() {
		final String selValue = prefs.getString("applicationState", null);
		if (selValue != null) {
			try {
				return (AppState.valueOf(selValue));
			} catch (IllegalArgumentException ex) {
			}
		}
		// A missing or unknown stored state gives MAIN_MENU.
		return (AppState.MAIN_MENU);
	}

	public void setChosenFlashMode(String flashMode) {
		getEditor().putString("chosenFlashMode", flashMode);
	}

	public boolean isEnableCameraRotation() {
		return (prefs.getBoolean("enableCameraRotation", false));
	}

	public void markDictionaryListDownloaded() {
		getEditor().putLong("dictionaryListLastDownloaded", System.currentTimeMillis());
	}

	public enum AppState {

		MAIN_MENU,
		GAME
	}

	/**
	 * Copy of one player's four stored statistics; each value has a dirty flag so saveChanges
	 * writes only what changed.
	 */
	public static class PlayerStats {
		private String playerName;

		private int topScore;
		private boolean topScoreDirty;

		private int sumaScore;
		private boolean sumaScoreDirty;

		private int gameCount;
		private boolean gameCountDirty;

		private int topRoundScore;
		private boolean topRoundScoreDirty;

		private PlayerStats(String playerName, int topScore, int sumaScore, int gameCount, int topRoundScore) {
			this.playerName = playerName;
			this.topScore = topScore;
			this.sumaScore = sumaScore;
			this.gameCount = gameCount;
			this.topRoundScore = topRoundScore;
		}

		/**
		 * Marks every value dirty so the next saveChanges writes all four under the new name's
		 * keys; keys under the old name are not touched here.
		 */
		private void setPlayerName(String newPlayerName) {
			playerName = newPlayerName;
			topScoreDirty = true;
			sumaScoreDirty = true;
			gameCountDirty = true;
			topRoundScoreDirty = true;
		}

		public int getGameCount() {
			return gameCount;
		}

		public int getSumaScore() {
			return sumaScore;
		}

		public int getTopRoundScore() {
			return topRoundScore;
		}

		public int getTopScore() {
			return topScore;
		}

		public void setGameCount(int gameCount) {
			this.gameCount = gameCount;
			gameCountDirty = true;
		}

		public void setSumaScore(int sumaScore) {
			this.sumaScore = sumaScore;
			sumaScoreDirty = true;
		}

		public void setTopRoundScore(int topRoundScore) {
			this.topRoundScore = topRoundScore;
			topRoundScoreDirty = true;
		}

		public void setTopScore(int topScore) {
			this.topScore = topScore;
			topScoreDirty = true;
		}

		// Writes only the values changed since the last save into the pending editor.
		public void saveChanges(AppPreferences prefs) {
			// Each flag is cleared after its write, so a second saveChanges with no new changes
			// writes nothing.
			if (topScoreDirty) {
				prefs.getEditor().putInt("player." + playerName + ".topScore", topScore);
				topScoreDirty = false;
			}
			if (sumaScoreDirty) {
				prefs.getEditor().putInt("player." + playerName + ".sumaScore", sumaScore);
				sumaScoreDirty = false;
			}
			if (gameCountDirty) {
				prefs.getEditor().putInt("player." + playerName + ".gameCount", gameCount);
				gameCountDirty = false;
			}
			if (topRoundScoreDirty) {
				prefs.getEditor().putInt("player." + playerName + ".topRoundScore", topRoundScore);
				topRoundScoreDirty = false;
			}
		}
	}

	public enum ShareMode {
		NONE,
		MASTER,
		SLAVE
	}

	public enum CameraMode {
		IN_APP_QUICK,
		IN_APP_STANDARD,
		SYSTEM_APPLICATION
	}

	public enum AutoManualMode {
		AUTOMATIC,
		MANUAL
	}
}
