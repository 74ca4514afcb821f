/*
 * Holds the state of one game in progress as a lazily loaded singleton: the players, the rule
 * settings, the ordered list of plays with their placed tiles, and the clock timestamps.
 * loadInstance reads it once from a gzip-compressed JSON file, and save writes it back; only the
 * singleton instance may save. Scores, spent times, the rebuilt board and the tiles left at game
 * end are never stored separately but are recomputed from the plays list each time. Plays refer to
 * players by index into selectedPlayers, so reordering that array would reassign every play. The
 * class also serves as the GameClock's model by storing its turn and pause times.
 */
package app.session;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.board.Board;
import app.board.MoveResult;
import app.board.MoveScorer;
import app.board2.BoardLayout;
import app.board2.Tileset;
import app.common.AppPreferences;
import app.common.DictionaryListCache;
import app.common.ProUtils;
import app.common.StringIds;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.StatisticsActivity;
import sk.valvalin.scorabble.activities.game.GameClock;

/**
 * Gson writes every non-static field, so each instance field below is part of the saved file,
 * while the static TAG, LOCK and instance fields are left out.
 */
public class SharedGameData implements Serializable, GameClock.ClockModel {

  private static final String TAG = "SharedGameData";
  private static final long serialVersionUID = 1L;
  private final short majorVersion = 1;
  private static final Object LOCK = new Object();
  /**
   * Volatile, so the unsynchronized first check in loadInstance sees a fully built object once
   * another thread has published it.
   */
  private static volatile SharedGameData instance = null;

  private final short minorVersion = 0;

  private String[] selectedPlayers = new String[0];
  /**
   * -1 means no player is active; hasActivePlayer and clearAfterGamePlays depend on this value.
   */
  private byte currentPlayerIndex = -1;

  private AppPreferences.AutoManualMode challengeMode = AppPreferences.AutoManualMode.AUTOMATIC;
  private AppPreferences.PenaltyType challengePenaltyMode = AppPreferences.PenaltyType.LOSE_TURN;
  private byte challengePenaltyPoints = 10;
  private byte[] playerColors = new byte[0];
  private byte detectBlanksInColorMask = 0;
  private final List<Play> plays = new ArrayList<>();
  private byte[] pendingPlaysToSkip = new byte[0];
  /**
   * Tiles per rack. computeRemainingTiles uses it to size each starting rack, and
   * rebuildBoardState passes it on to MoveScorer.
   */
  private byte rackTiles = 7;
  private short timeLimit = 60 * 2;
  private short warningTime = 30;
  private byte overtimePenalty = 5;
  private boolean useChessClock = false;
  private String scrabbleSetCode = "standard$en";
  private long gameStartedAt = -1;

  private String dictionaryCode = null;

  /**
   * These three fields are read and written only through the GameClock.ClockModel overrides below,
   * so the clock state is saved along with the game.
   */
  private long currentRoundStart = -1;
  private long currentPauseStart = -1;
  private long currentPauseTotal = 0;
  private final long lastPlaySpentTime = -1;

  private SharedGameData() {
  }

  /**
   * Saturates instead of wrapping, so 200 becomes 127 and -200 becomes -128, whereas a plain
   * (byte) cast would turn 200 into -56.
   */
  private static byte clampToByte(int i) {
    if (i > Byte.MAX_VALUE)
      return Byte.MAX_VALUE;
    if (i < Byte.MIN_VALUE)
      return Byte.MIN_VALUE;
    return (byte) i;
  }

  /**
   * Saturating like clampToByte, so 40000 becomes 32767 instead of wrapping to a negative value.
   */
  private static short clampToShort(int i) {
    if (i > Short.MAX_VALUE)
      return Short.MAX_VALUE;
    if (i < Short.MIN_VALUE)
      return Short.MIN_VALUE;
    return (short) i;
  }

  /**
   * Uses double-checked locking on a volatile field, so only the first caller reads the file. A
   * missing file gives an empty game. A JsonSyntaxException clears the game-in-progress flag and also gives an
   * empty game. Any other IOException is rethrown unchecked.
   */
  public static SharedGameData loadInstance() {
    if (instance != null)
      return instance;
    synchronized (LOCK) {
      if (instance != null)
        return instance;
      // The whole file is read into memory and decompressed before Gson parses it, so a truncated
      // or malformed file shows up as a JsonSyntaxException and not as a partial object.
      try (InputStreamReader r = new InputStreamReader(new GZIPInputStream(new FileInputStream(GameFileStorage.gameFile)))) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int len;
        while ((len = r.read(buf)) >= 0) {
          sb.append(buf, 0, len);
        }
        instance = new Gson().fromJson(new StringReader(sb.toString()), SharedGameData.class);
        try {
          // instance is already assigned at this point, so the reset() below passes save()'s
          // identity check and overwrites the file.
          BoardLayout.fromCode(instance.getScrabbleSetCode());
        } catch (IllegalArgumentException e) {
          // unknown scrabble set: discard the game
          instance.reset();
        }
      } catch (FileNotFoundException e) {
        instance = new SharedGameData();
      } catch (JsonSyntaxException e) {
        Toast.makeText(ScrabbleApplication.getInstance(), "Failed to load game", Toast.LENGTH_LONG).show();
        AppPreferences.getInstance().setGameInProgress(false);
        instance = new SharedGameData();
        FirebaseCrashlytics.getInstance().recordException(e);
        Log.e(TAG, "", e);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }

      // Runs on every path that returns normally, including the one where the file is missing.
      GameFileStorage.release();
      return instance;
    }
  }

  @Override
  public void logEvent(String s) {

  }

  /**
   * Returns null when there are no plays; applyChallenge uses the result without checking, so it
   * needs at least one play.
   */
  public Play getLastPlay() {
    return getPlays().isEmpty() ? null : getPlays().get(getPlays().size() - 1);
  }

  public int getOvertimePenalty() {
    return overtimePenalty;
  }

  public byte[] getPendingPlaysToSkip() {
    return pendingPlaysToSkip;
  }

  public byte[] getPlayerColors() {
    return playerColors;
  }

  public List<Play> getPlays() {
    return plays;
  }

  public int getRackTiles() {
    return rackTiles;
  }

  public String getScrabbleSetCode() {
    return scrabbleSetCode;
  }

  public String[] getSelectedPlayers() {
    return selectedPlayers;
  }

  public int getTimeLimit() {
    return timeLimit;
  }

  /**
   * Builds two totals per player: one over every play and one that skips after-game play types.
   * For example, a player with a 20-point normal play and a -5 after-game play gets 15 and 20.
   * Each play's playerIndex must be below selectedPlayers.length, or the array write throws.
   */
  public ProUtils.SortItem[] getPlayerScores() {
    // Calculate scores to display
    int[] scoresWithCaptions = new int[getSelectedPlayers().length];
    int[] scoresWithoutCaptions = new int[getSelectedPlayers().length];
    for (Play play : plays) {
      scoresWithCaptions[play.getPlayerIndex()] += play.score;
      if (!play.playType.afterGame) {
        scoresWithoutCaptions[play.getPlayerIndex()] += play.score;
      }
    }

    ProUtils.SortItem[] ret = new ProUtils.SortItem[getSelectedPlayers().length];
    for (int player = 0; player < selectedPlayers.length; player++) {
      ret[player] = new ProUtils.SortItem(selectedPlayers[player], scoresWithCaptions[player], scoresWithoutCaptions[player]);
    }
    return ret;
  }

  public int getWarningTime() {
    return warningTime;
  }

  public void advanceCurrentPlayer() {
    // Wraps around, so with three players 2 goes to 0 and the initial -1 goes to 0. With no
    // players the modulo by zero throws ArithmeticException.
    currentPlayerIndex = (byte) ((currentPlayerIndex + 1) % selectedPlayers.length);
  }

  public boolean hasActivePlayer() {
    return selectedPlayers.length > 0 && currentPlayerIndex >= 0;
  }

  public boolean isUseChessClock() {
    return useChessClock;
  }

  /**
   * Rescores all plays with tiles in order from an empty board; plays without tiles (passes,
   * challenged moves, penalties, after-game entries) keep their score and text. preStateLetters is
   * the board before each play and letters the board after it. The copy must follow evaluateMove,
   * so that each play is scored against the tiles of all earlier plays.
   */
  public void rebuildBoardState() {
    BoardLayout boardLayout = BoardLayout.fromCode(getScrabbleSetCode());
    int boardSize = boardLayout.dimensions.getCellCount();
    char[] preStateLetters = new char[boardSize];
    char[] letters = new char[boardSize];
    char[] blankLetters = new char[boardSize];

    for (Play play : getPlays()) {
      // A play without tiles leaves the board unchanged, and its stored score and text stay as
      // they are.
      if (play.getLetterData().isEmpty()) {
        continue;
      }
      for (Tile tile : play.getLetterData()) {
        // letters is never cleared, so it builds up the tiles of every earlier play plus this one.
        letters[tile.getPosition()] = tile.getLetter();
        blankLetters[tile.getPosition()] = tile.getBlankLetter();
      }
      play.updateFromMove(
          MoveScorer.evaluateMove(boardLayout, rackTiles, preStateLetters, letters, blankLetters),
          boardLayout.tileset);
      System.arraycopy(letters, 0, preStateLetters, 0, boardSize);
    }
  }

  public void setChallengeMode(AppPreferences.AutoManualMode selectedChallengeMode) {
    this.challengeMode = selectedChallengeMode;
  }

  public void setChallengePenaltyMode(AppPreferences.PenaltyType selectedPenaltyMode) {
    this.challengePenaltyMode = selectedPenaltyMode;
  }

  public void setChallengePenaltyPoints(int penaltyPoints) {
    this.challengePenaltyPoints = clampToByte(penaltyPoints);
  }

  public void setCurrentPlayerIndex(int currentPlayerIndex) {
    this.currentPlayerIndex = clampToByte(currentPlayerIndex);
  }

  public void setDetectBlanksInColorMask(int detectBlanksInColorMask) {
    this.detectBlanksInColorMask = clampToByte(detectBlanksInColorMask);
  }

  public void setDictionaryCode(String dictionaryCode) {
    this.dictionaryCode = dictionaryCode;
  }

  public void setGameStartedAt(long gameStartedAt) {
    this.gameStartedAt = gameStartedAt;
  }

  public void setOvertimePenalty(int overtimePenalty) {
    this.overtimePenalty = clampToByte(overtimePenalty);
  }

  public void setPendingPlaysToSkip(byte[] pendingPlaysToSkip) {
    this.pendingPlaysToSkip = pendingPlaysToSkip;
  }

  public void setPlayerColors(byte[] playerColors) {
    this.playerColors = playerColors;
  }

  public void setRackTiles(int rackTiles) {
    this.rackTiles = clampToByte(rackTiles);
  }

  public void setScrabbleSetCode(String scrabbleSetCode) {
    this.scrabbleSetCode = scrabbleSetCode;
  }

  @Override
  public void setPausedTotal(long totalPause) {
    this.currentPauseTotal = totalPause;
  }

  public void setSelectedPlayers(String[] selectedPlayers) {
    this.selectedPlayers = selectedPlayers;
  }

  @Override
  public long getTurnStart() {
    return currentRoundStart;
  }

  public void setTimeLimit(int millis) {
    this.timeLimit = clampToShort(millis);
  }

  @Override
  public long getPausedTotal() {
    return currentPauseTotal;
  }

  public void setUseChessClock(boolean useChessClock) {
    this.useChessClock = useChessClock;
  }

  @Override
  public long getPauseStart() {
    return currentPauseStart;
  }

  public void setWarningTime(int warningTime) {
    this.warningTime = clampToShort(warningTime);
  }

  @Override
  public void setTurnStart(long timestamp) {
    this.currentRoundStart = timestamp;
  }

  /**
   * Clears the board's pending tiles and erases the last play's committed squares. The play then
   * keeps no tiles, has type CHALLENGED and scores zero. Because its tile list is empty,
   * rebuildBoardState skips it, and computeRemainingTiles no longer counts those tiles as played.
   */
  public void applyChallenge(Board board) {
    board.clearPending();
    // Reset last move on board and in memory
    Play lastPlay = getLastPlay();
    for (Tile tileData : lastPlay.getLetterData()) {
      board.setCommittedTile(tileData.position, '\0', '\0');
    }
    lastPlay.getLetterData().clear();
    lastPlay.setPlayType(PlayType.CHALLENGED);
    lastPlay.setScore(0);
  }

  @Override
  public void setPauseStart(long timestamp) {
    this.currentPauseStart = timestamp;
  }

  /**
   * The break leaves only the inner loop, so one tile per play is changed at most. All scores are
   * then rebuilt, since a new blank letter changes the words built on that square.
   */
  public void assignBlankLetter(int position, char letter, char blankLetter) {
    for (Play play : getPlays()) {
      for (Tile tile : play.getLetterData()) {
        if (tile.getPosition() == position) {
          tile.setLetter(letter);
          tile.setBlankLetter(blankLetter);
          break;
        }
      }
    }
    rebuildBoardState();
  }

  /**
   * Refuses with a toast when a game is already flagged as in progress or when no player is
   * active. Otherwise it commits the in-progress flag before removing the after-game entries and
   * saving, so play resumes on the same game.
   */
  public void clearAfterGamePlays(final StatisticsActivity activity) {
    // Clear after game plays
    AppPreferences preferences = AppPreferences.getInstance();
    if (preferences.isGameInProgress()) {
      Toast.makeText(activity, StringIds.gameAlreadyInProgress, Toast.LENGTH_LONG).show();
      return;
    }

    if (!hasActivePlayer()) {
      Toast.makeText(activity, StringIds.noActiveGame, Toast.LENGTH_LONG).show();
      return;
    }

    preferences.setGameInProgress(true);
    preferences.commitEditor();
    // The iterator's remove is used because removing from the list inside a for-each loop would
    // throw ConcurrentModificationException.
    for (Iterator iterator = getPlays().iterator(); iterator.hasNext(); ) {
      Play play = (Play) iterator.next();
      if (play.getPlayType().afterGame) {
        iterator.remove();
      }
    }

    save();

    Toast.makeText(activity, StringIds.afterGamePlaysCleared, Toast.LENGTH_LONG).show();
  }

  public void save() {
    // Only the singleton returned by loadInstance may write the file, and any other instance
    // throws here.
    if (this != instance) {
      throw new RuntimeException();
    }
    ByteArrayOutputStream data = new ByteArrayOutputStream(4096);
    try (OutputStreamWriter w = new OutputStreamWriter(new GZIPOutputStream(data))) {
      new Gson().toJson(this, w);
      w.flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    // This runs after the try-with-resources block, so the writer and the GZIP stream are already
    // closed and the gzip trailer is in the buffer. Reading the bytes inside the block would
    // produce an incomplete archive.
    GameFileStorage.save(data.toByteArray());
  }

  /**
   * Replays the plays in order to find out who went out first and which tiles were never placed.
   * The bag starts with the full tileset minus one rack per player. For example, with 100 tiles,
   * two players and racks of 7, totalStones is 86. Each placed tile decrements its letter's count.
   * Tiles come from the bag until it is empty, and after that they reduce the placing player's
   * rack.
   */
  public GameEndData computeRemainingTiles(Tileset tileset) {
    int[] rackTiles = new int[selectedPlayers.length];
    for (int t = 0; t < rackTiles.length; t++) {
      rackTiles[t] = getRackTiles();
    }

    int bagCount = 0;
    for (int i = 0; i < tileset.counts.length; i++) {
      bagCount += tileset.counts[i];
    }

    int totalStones = (bagCount - selectedPlayers.length * getRackTiles());
    int[] distinctStones = new int[tileset.letters.length];
    System.arraycopy(tileset.counts, 0, distinctStones, 0, distinctStones.length);

    GameEndData result = new GameEndData(tileset.letters.length, selectedPlayers.length);
    for (Iterator i = getPlays().iterator(); i.hasNext(); ) {
      Play readPlay = (Play) i.next();
      for (Iterator it = readPlay.getLetterData().iterator(); it.hasNext(); ) {
        Tile letterData = (Tile) it.next();
        char letter = letterData.getLetter();
        // binarySearch requires tileset.letters to be sorted, and a letter that is not in the set
        // throws instead of skewing the counts.
        int bagIndex = Arrays.binarySearch(tileset.letters, letter);
        if (bagIndex < 0) {
          throw new RuntimeException("Nezname pismeno \"" + letter + "\", tileSet.locale=" + tileset.locale);
        }
        distinctStones[bagIndex]--;
      }
      // Any shortfall comes from the rack. If 3 tiles remain in the bag and a player places 5,
      // that player's rack drops by 2 and the bag reaches 0.
      if (readPlay.getLetterData().size() > totalStones) {
        rackTiles[readPlay.getPlayerIndex()] -= readPlay.getLetterData().size() - totalStones;
        totalStones = 0;
      } else {
        totalStones -= readPlay.getLetterData().size();
      }
      // The first play that leaves both the bag and the placing player's rack empty marks that
      // player as the one who went out. The check against -1 keeps later plays from replacing
      // them.
      if (totalStones == 0 && rackTiles[readPlay.getPlayerIndex()] == 0 && result.ownerIndex == -1) {
        result.ownerIndex = readPlay.getPlayerIndex();
      }
    }
    // With two players, every unplayed tile must be on the other rack. ownerIndex ^ 1 maps 0 to 1
    // and 1 to 0, and the leftovers are then zeroed.
    if (selectedPlayers.length == 2 && result.ownerIndex >= 0) {
      for (int i = 0; i < distinctStones.length; i++) {
        for (int j = 0; j < distinctStones[i]; j++) {
          result.playerTiles[result.ownerIndex ^ 1].add(tileset.letters[i]);
        }
      }
      Arrays.fill(distinctStones, 0);
    }
    // For two players with a known owner this copies all zeros. In every other case each letter's
    // count is the number of its tiles still in the bag or on any rack.
    System.arraycopy(distinctStones, 0, result.remainingTiles, 0, distinctStones.length);
    return result;
  }

  /**
   * Sums each play's spent time into the slot of the player who made it, so plays are credited by
   * index and not by name.
   */
  public long[] getSpentTimes() {
    // Calculate spent time
    long[] spentTimes = new long[selectedPlayers.length];
    for (Iterator iterator = getPlays().iterator(); iterator.hasNext(); ) {
      Play play = (Play) iterator.next();
      spentTimes[play.getPlayerIndex()] += play.getSpentTime();
    }
    return spentTimes;
  }

  /**
   * Replaces only the first matching name. Plays store indexes and not names, so the renamed
   * player keeps their history.
   */
  public void renamePlayer(String searchingfor, String replacementWith) {
    for (int j = 0; j < selectedPlayers.length; j++) {
      if (selectedPlayers[j].equals(searchingfor)) {
        selectedPlayers[j] = replacementWith;
        break;
      }
    }
  }

  /**
   * Clears the in-progress flag, the players and the current index, but the plays and settings
   * stay in memory and are saved as they are. Since save() is called, reset works only on the
   * singleton.
   */
  public void reset() {
    AppPreferences appPreferences = AppPreferences.getInstance();
    appPreferences.setGameInProgress(false);
    currentPlayerIndex = -1;
    selectedPlayers = new String[0];
    appPreferences.commitEditor();
    save();
  }

  public AppPreferences.AutoManualMode getChallengeMode() {
    return challengeMode;
  }

  public AppPreferences.PenaltyType getChallengePenaltyMode() {
    return challengePenaltyMode;
  }

  public int getChallengePenaltyPoints() {
    return challengePenaltyPoints;
  }

  public int getCurrentPlayerIndex() {
    return currentPlayerIndex;
  }

  /**
   * Needs hasActivePlayer() to be true, because the default index of -1 makes the array access
   * throw.
   */
  public String getCurrentPlayerName() {
    return getSelectedPlayers()[getCurrentPlayerIndex()];
  }

  public int getDetectBlanksInColorMask() {
    return detectBlanksInColorMask;
  }

  public DictionaryListCache.DictInfo getDictionary() {
    return DictionaryListCache.getDictInfo(getDictionaryCode());
  }

  public String getDictionaryCode() {
    return dictionaryCode;
  }

  public long getGameStartedAt() {
    return gameStartedAt;
  }

  public enum InputSource {
    CAMERA,
    MANUAL
  }

  /**
   * The one-letter JSON names keep each saved tile small. position indexes the cell arrays in
   * rebuildBoardState and the squares passed to Board.setCommittedTile.
   */
  public static class Tile implements Serializable {
    @SerializedName("p")
    private short position;
    @SerializedName("l")
    private char letter;
    @SerializedName("z")
    private char blankLetter;

    public char getBlankLetter() {
      return blankLetter;
    }

    public char getLetter() {
      return letter;
    }

    public int getPosition() {
      return position;
    }

    public void setBlankLetter(char blankLetter) {
      this.blankLetter = blankLetter;
    }

    public void setLetter(char letter) {
      this.letter = letter;
    }

    public void setPosition(int position) {
      this.position = clampToShort(position);
    }
  }

  /**
   * A single entry in the game history, which may be a word, a pass, a challenge, a penalty or an
   * after-game adjustment. playerIndex ties it to selectedPlayers.
   */
  public static class Play implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("pt")
    private PlayType playType = PlayType.NORMAL;
    @SerializedName("ps")
    private InputSource playSource;
    @SerializedName("px")
    private String playText;
    @SerializedName("s")
    private int score;
    @SerializedName("pi")
    private byte playerIndex;
    @SerializedName("st")
    private long spentTime;
    @SerializedName("ld")
    private final List<Tile> letterData = new ArrayList<>();

    public List<Tile> getLetterData() {
      return letterData;
    }

    public InputSource getPlaySource() {
      return playSource;
    }

    public String getPlayText() {
      return playText;
    }

    public PlayType getPlayType() {
      return playType;
    }

    public int getPlayerIndex() {
      return playerIndex;
    }

    public int getScore() {
      return score;
    }

    /**
     * Upper-cases the stored text only for user-word types. Four special types then replace the
     * text with a resource string, and two of them use the text as the format argument. Empty text
     * is shown as "---".
     */
    public String getDisplayText(Context context, Tileset tileset, boolean capitalize) {
      String text = playText != null ? playText : "";
      if (playType.isUserWord && capitalize) {
        text = text.toUpperCase(tileset.locale);
      }
      if (playType == PlayType.INVALID_CHALLENGE_PENALTY) {
        text = context.getString(StringIds.invalidChallengePenalty);
      } else if (playType == PlayType.REMAINING_LETTERS) {
        text = context.getString(StringIds.remainingLettersFormat, text);
      } else if (playType == PlayType.GAME_END_BONUS) {
        text = context.getString(StringIds.gameEndBonus);
      } else if (playType == PlayType.OVERTIME_PENALTY) {
        text = context.getString(StringIds.overtimePenaltyFormat, text);
      }
      return text.length() == 0 ? "---" : text;
    }

    public long getSpentTime() {
      return spentTime;
    }

    /**
     * Groups invalid-challenge penalties with after-game entries, even though getPlayerScores
     * still counts those penalties in both totals.
     */
    public boolean isAfterGameOrPenalty() {
      return playType.afterGame || playType == PlayType.INVALID_CHALLENGE_PENALTY;
    }

    public boolean isChallenged() {
      return playType == PlayType.CHALLENGED;
    }

    public void setPlaySource(InputSource playSource) {
      this.playSource = playSource;
    }

    public void setPlayText(String playText) {
      this.playText = playText;
    }

    public void setPlayType(PlayType playType) {
      this.playType = playType;
    }

    public void setPlayerIndex(int playerIndex) {
      this.playerIndex = clampToByte(playerIndex);
    }

    public void setScore(int score) {
      this.score = score;
    }

    public void setSpentTime(long spentTime) {
      this.spentTime = spentTime;
    }

    /**
     * A null result from MoveScorer gives a zero score and "---". Otherwise the words' formatted
     * texts are joined with ", ", so two words show as "first, second".
     */
    public void updateFromMove(MoveResult moveResult, Tileset tileset) {
      if (moveResult == null) {
        score = 0;
        playText = "---";
      } else {
        score = moveResult.score;
        StringBuilder displayText = new StringBuilder();
        for (MoveResult.Word word : (List<MoveResult.Word>) moveResult.words) {
          if (displayText.length() > 0) {
            displayText.append(", ");
          }
          displayText.append(word.formatText(tileset, false));
        }
        playText = displayText.toString();
      }
    }
  }
}
