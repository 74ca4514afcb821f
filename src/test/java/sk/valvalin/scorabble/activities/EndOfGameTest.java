/*
 * Plays short games through the same objects the game screen uses, then drives the end-of-game
 * screens. Moves are scored by MoveScorer and stored in the SharedGameData singleton, while
 * committed and blanks carry the board from one call to the next. For that reason newGame must run
 * before any move, and moves build on each other in order. The correction screen opens with the
 * leftover tiles computed from those plays. Tests then put leftovers on racks and confirm, and
 * check the stored plays, player statistics, analytics flag, the winner screen with its rating
 * prompt and share picture, and the statistics screen with its reset and clear-game actions.
 */
package sk.valvalin.scorabble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.board.Board;
import app.board.MoveResult;
import app.board.MoveScorer;
import app.board2.BoardLayout;
import app.common.AppPreferences;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import app.session.PlayType;
import app.session.SharedGameData;
import app.session.SharedGameData.Play;
import app.session.SharedGameData.Tile;
import app.ui.TileView;
import sk.valvalin.scorabble.activities.game.GameCurrentScoreActivity;
import sk.valvalin.scorabble.activities.game.GameFinishedActivity;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndOfGameTest {
    private final BoardLayout layout = BoardLayout.fromCode("standard$en");
    /**
     * Holds the letters of every move so far. move copies each new tile in only after scoring, so
     * later moves score against these tiles as old ones.
     */
    private final char[] committed = new char[225];
    /**
     * Holds, by cell, the letter each blank stands for, and zero where there is no blank; like
     * committed, it is kept across moves.
     */
    private final char[] blanks = new char[225];
    /**
     * The game singleton, set by newGame and used by every later move.
     */
    private SharedGameData data;

    @Before
    public void setUp() {
        TestApp.reset();
    }

    /** Ann and Ben, as the player screen starts a game. */
    private void newGame() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.addPlayer("Ann");
        prefs.commitEditor();
        prefs.addPlayer("Ben");
        // The game is flagged as in progress and its analytics event as unsent; the tests read
        // both back after the game ends.
        prefs.setGameInProgress(true);
        prefs.setCurrentAnalyticsEventSent(false);
        prefs.commitEditor();
        data = SharedGameData.loadInstance();
        data.setSelectedPlayers(new String[] {"Ann", "Ben"});
        data.setPlayerColors(new byte[] {0, 1});
        data.setCurrentPlayerIndex(0);
        data.save();
    }

    /** A move as the game screen commits it; a lower-case letter is a blank standing for it. */
    private void move(int start, int step, String word) {
        // Only cells still empty on the board become pending, so a word may be spelled through old
        // tiles: CATS over CAT adds just the S. A blank goes into pending as a space, with its
        // letter kept in blanks. An empty word is a pass: nothing is pending, and the move must
        // still score without an error.
        char[] pending = new char[225];
        for (int i = 0; i < word.length(); i++) {
            int cell = start + i * step;
            char c = word.charAt(i);
            if (committed[cell] == 0) {
                pending[cell] = Character.isLowerCase(c) ? ' ' : c;
                blanks[cell] = Character.isLowerCase(c) ? Character.toUpperCase(c) : 0;
            }
        }
        // The rack tile count comes from the game here, where MoveScorerTest passes 7.
        MoveResult result = MoveScorer.evaluateMove(layout, data.getRackTiles(), committed, pending, blanks);
        assertNull(result.error);
        Play play = new Play();
        play.setPlayerIndex(data.getCurrentPlayerIndex());
        play.setPlaySource(SharedGameData.InputSource.MANUAL);
        // Score and text come from the move result before the tiles are attached.
        play.updateFromMove(result, layout.tileset);
        // Tiles are recorded in cell order rather than word order. Each one joins committed only
        // after scoring, so the next move sees it as old.
        for (int cell = 0; cell < 225; cell++) {
            if (pending[cell] != 0) {
                Tile tile = new Tile();
                tile.setPosition(cell);
                tile.setLetter(pending[cell]);
                tile.setBlankLetter(blanks[cell]);
                play.getLetterData().add(tile);
                committed[cell] = pending[cell];
            }
        }
        data.getPlays().add(play);
        // The player is advanced only after the play is added, so setPlayerIndex above recorded
        // the player who moved.
        data.advanceCurrentPlayer();
        data.save();
    }

    /** Ann: CAT 10, Ben: TAX with a blank T 17, Ann: CATS 6. */
    private void shortGame() {
        // CAT is 3 + 1 + 1 doubled on the centre, 10. tAX runs down column 8 from row 6 through
        // the old A: blank 0, A 1, and X 8 on a double letter 16, for 17. CATS adds only the S at
        // cell 115 and counts all four at face value, 6. That leaves the first player on 16 and
        // the second on 17.
        newGame();
        move(112, 1, "CAT");
        move(98, 15, "tAX");
        move(112, 1, "CATS");
    }

    private KorekciaVysledkovActivity openCorrection() {
        // The leftover tiles are worked out from the stored plays and the tile set, and they fill
        // the correction screen's pool.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KorekciaVysledkovActivity.class)
                .putExtra("gameEndData", data.computeRemainingTiles(layout.tileset));
        return Robolectric.buildActivity(KorekciaVysledkovActivity.class, intent).setup().get();
    }

    private static void click(View view) {
        // Idling the main looper after each tap puts dialogs and layout changes in place before
        // the next assertion.
        view.performClick();
        TestApp.idle();
    }

    private static void tapPool(Activity activity, String letter) {
        ViewGroup pool = activity.findViewById(ResourceIdsSecondary.remainingTiles);
        for (int i = 0; i < pool.getChildCount(); i++) {
            // Takes the first pool tile with that letter. With duplicates, repeated taps take them
            // one after another as each tile leaves the pool.
            if (((TileView) pool.getChildAt(i)).getLetter().equals(letter)) {
                click(pool.getChildAt(i));
                return;
            }
        }
        fail("no pool tile " + letter);
    }

    private static void selectPlayer(Activity activity, int index) {
        // Player rows are picked by position in the player list, 0 being the first player.
        click(((ViewGroup) activity.findViewById(ResourceIdsSecondary.playerList)).getChildAt(index));
    }

    private static View findByText(View view, String text) {
        // Depth-first search for the first TextView whose text equals the string exactly; buttons
        // such as Done are found by their label this way.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        // Collects the text of visible TextViews in view order, skipping hidden and gone ones, so
        // the lists compared below hold only what is on screen.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private KorekciaVysledkovActivity endShortGame() {
        shortGame();
        return endGame();
    }

    /** Ben is left with Q and E, Ann went out; Done, then confirm. */
    private KorekciaVysledkovActivity endGame() {
        // The second player gets Q and E. Ticking the first player's owner box marks that player
        // as having gone out, so Done asks to confirm that every player's tiles are in, and the
        // positive button ends the game.
        KorekciaVysledkovActivity activity = openCorrection();
        selectPlayer(activity, 1);
        tapPool(activity, "Q");
        tapPool(activity, "E");
        selectPlayer(activity, 0);
        click(activity.findViewById(ResourceIdsSecondary.ownerCheckBox));
        click(findByText(activity.getWindow().getDecorView(), "Done"));
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(StringIds.confirmAllPlayersHaveTiles), message(dialog));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return activity;
    }

    @Test
    public void correctionAddsLeftoversAndBonusAndEndsTheGame() {
        // Q and E count 10 + 1 = 11. That is taken from the second player (17 - 11 = 6) and given
        // as a bonus to the first (16 + 11 = 27), recorded as two plays after the three moves.
        KorekciaVysledkovActivity activity = endShortGame();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(AppPreferences.getInstance().isGameInProgress());

        List<Play> plays = SharedGameData.loadInstance().getPlays();
        assertEquals(5, plays.size());
        assertEquals(PlayType.GAME_END_BONUS, plays.get(3).getPlayType());
        assertEquals(11, plays.get(3).getScore());
        assertEquals(PlayType.REMAINING_LETTERS, plays.get(4).getPlayType());
        assertEquals(-11, plays.get(4).getScore());
        assertEquals("Q E", plays.get(4).getPlayText());
        assertEquals(16 + 11, SharedGameData.loadInstance().getPlayerScores()[0].category);
        assertEquals(17 - 11, SharedGameData.loadInstance().getPlayerScores()[1].category);

        AppPreferences.PlayerStats ann = AppPreferences.getInstance().getPlayerStats("Ann");
        assertEquals(1, ann.getGameCount());
        assertEquals(27, ann.getTopScore());
        assertEquals(27, ann.getSumaScore());
        // The bonus play counts as a round, so the first player's rounds of 10, 6 and 11 give a
        // top of 11.
        assertEquals(11, ann.getTopRoundScore());
        assertEquals(17, AppPreferences.getInstance().getPlayerStats("Ben").getTopRoundScore());
        // A short game sends no analytics
        assertFalse(AppPreferences.getInstance().isCurrentAnalyticsEventSent());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void correctionOnATabletRefusesAFullRackAndWarnsWhenNobodyHoldsTiles() {
        shortGame();
        KorekciaVysledkovActivity activity = openCorrection();
        // The w1280dp landscape qualifiers make the screen take its tablet layout.
        assertTrue(activity.tabletMode);
        selectPlayer(activity, 1);
        // Eight taps go against a seven-tile rack: the eighth is refused with a toast, and the
        // rack stays at seven.
        for (int i = 0; i < 8; i++) {
            tapPool(activity, "E");
        }
        assertEquals(activity.getString(StringIds.maxTilesReached, 7), ShadowToast.getTextOfLatestToast());
        ViewGroup rack = activity.findViewById(ResourceIdsSecondary.playerTiles);
        assertEquals(7, rack.getChildCount());
        View done = findByText(activity.getWindow().getDecorView(), "Done");

        // Ben holds tiles, Ann holds none and did not go out
        click(done);
        assertEquals(activity.getString(StringIds.confirmSomePlayersHaveTiles), message(latestDialog()));
        // The negative button on the some-players confirmation leaves the screen open.
        click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));

        // Tapping the rack tiles puts them back: nobody holds any, and cancelling warns
        while (rack.getChildCount() > 0) {
            // Each tap moves the first rack tile back to the pool, so index 0 is taken until the
            // rack is empty.
            click(rack.getChildAt(0));
        }
        click(done);
        assertEquals(activity.getString(StringIds.confirmNoPlayerHasTiles), message(latestDialog()));
        click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Cancelling the no-tiles confirmation shows a warning and leaves the game open, with only
        // the three moves stored.
        assertEquals(activity.getString(StringIds.noTilesWarning), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(AppPreferences.getInstance().isGameInProgress());
        assertEquals(3, SharedGameData.loadInstance().getPlays().size());
    }

    @Test
    public void aFullRackTakesOnePaddedRowAndAHiddenPoolTileKeepsItsRowWhole() {
        shortGame();
        KorekciaVysledkovActivity activity = openCorrection();
        selectPlayer(activity, 1);
        for (int i = 0; i < 7; i++) {
            tapPool(activity, "E");
        }
        // Seven tiles fit between the side paddings, and the rack is as tall as their row.
        ViewGroup rack = activity.findViewById(ResourceIdsSecondary.playerTiles);
        // The seventh tile's bottom equals the rack's height, so all seven share one row and no
        // second row is added.
        assertEquals(rack.getChildAt(6).getBottom(), rack.getHeight());
        // The centred pool shifts the tiles on either side of a hidden one alike: 4 dp apart.
        ViewGroup pool = activity.findViewById(ResourceIdsSecondary.remainingTiles);
        // Hiding a tile and then idling runs a new layout pass before the positions are read.
        pool.getChildAt(3).setVisibility(View.GONE);
        TestApp.idle();
        assertEquals(pool.getChildAt(2).getRight() + 4, pool.getChildAt(4).getLeft());
    }

    @Test
    public void aLongGameIsReportedToAnalyticsWhenItEnds() {
        newGame();
        // RETAINS runs along row 7 from column 4, covering cells 109 to 115.
        move(109, 1, "RETAINS");
        String[] down = {"RUNG", "TOME", "IDLE", "SOUP"};
        String[] up = {"FOUR", "BOAT", "DELI", "BUGS"};
        for (int i = 0; i < 4; i++) {
            move(109 + 2 * i, 15, down[i]);
            move(109 + 2 * i - 45, 15, up[i]);
        }
        for (int i = 0; i < 6; i++) {
            // Six passes bring the game to 15 plays. No tiles are placed, so the start cell does
            // not matter.
            move(0, 1, "");
        }
        KorekciaVysledkovActivity activity = openCorrection();
        // With nobody holding tiles, Done asks the no-tiles confirmation, and the positive button
        // ends the game anyway.
        click(findByText(activity.getWindow().getDecorView(), "Done"));
        assertEquals(activity.getString(StringIds.confirmNoPlayerHasTiles), message(latestDialog()));
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, AppPreferences.getInstance().getTotalGames());
        assertTrue(AppPreferences.getInstance().isCurrentAnalyticsEventSent());
        // Exactly one analytics log line starts with "game ", so the end of the game is reported
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.startsWith("game ")).count());
    }

    @Test
    public void winnerScreenNamesTheWinnerAndAsksForARatingOnlyWhenDue() throws Exception {
        endShortGame();
        GameFinishedActivity activity = Robolectric.buildActivity(GameFinishedActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> shown = texts(root, new ArrayList<>());
        assertTrue(shown.contains(activity.getString(StringIds.winnerTitle)));
        // The expected texts show the winner's name on its own and the ranked rows with the short
        // game's totals, 27 and 6.
        assertTrue(shown.containsAll(List.of("Ann", "1. Ann", "27", "2. Ben", "6")));
        TestApp.screenshot(activity, "winner");

        click(activity.findViewById(ResourceIdsSecondary.boardSecondButton));
        assertEquals(GameCurrentScoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No games counted yet: Finish just closes
        click(activity.findViewById(ResourceIdsSecondary.boardFirstButton));
        assertTrue(activity.isFinishing());

        AppPreferences prefs = AppPreferences.getInstance();
        // Three counted games make the rating prompt due when Finish is tapped.
        for (int i = 0; i < 3; i++) {
            prefs.incrementTotalGames();
            prefs.commitEditor();
        }
        activity = Robolectric.buildActivity(GameFinishedActivity.class).setup().get();
        click(activity.findViewById(ResourceIdsSecondary.boardFirstButton));
        assertEquals(activity.getString(StringIds.rateAppMessage), message(latestDialog()));
        // Declining pushes the next request to 18, which is 15 past the current count of 3, and
        // logs the answer to analytics.
        click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3 + 15, prefs.getRequestRatingAfter());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("ratingRequested") && l.msg.contains("answer=no")));
    }

    @Test
    public void shareDrawsBoardScoresAndFooterIntoOnePngForActionSend() throws Exception {
        endShortGame();
        GameFinishedActivity activity = Robolectric.buildActivity(GameFinishedActivity.class).setup().get();
        // The share picture is built off the main thread, so the test polls for up to 20 seconds,
        // idling the main looper each time, until the chooser intent appears.
        click(activity.findViewById(ResourceIdsSecondary.boardThirdButton));
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 20000; chooser == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            TestApp.idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points into the app's file provider, identified by its authority.
        assertEquals("com.scorabble.app.sharing.images", uri.getAuthority());

        // Exactly one PNG is written under the cache's shares folder, and it is the file that gets
        // decoded and measured.
        File[] files = new File(activity.getCacheDir(), "shares").listFiles();
        assertEquals(1, files.length);
        byte[] png = Files.readAllBytes(files[0].toPath());
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(image.getWidth() > 770 && image.getHeight() >= 770);
        // Copies the picture to target/share.png, replacing any earlier copy.
        Files.copy(files[0].toPath(), new File("target", "share.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void statisticsShowTheLastGameAndResetOrReopenOnlyAfterConfirming() throws Exception {
        endShortGame();
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        View rows = activity.findViewById(ResourceIdsSecondary.scorePanelScrollView);
        TestApp.screenshot(activity, "statistics");
        // The default tab shows the last game's totals, then the top, average and word tabs
        // follow. Averages show one decimal. The word tab ranks players by their best single play:
        // the second player's 17 ahead of the first player's 11.
        assertEquals(List.of("1. Ann", "27", "2. Ben", "6"), texts(rows, new ArrayList<>()));
        click(activity.findViewById(ResourceIdsSecondary.topButton));
        assertEquals(List.of("1. Ann", "27", "2. Ben", "6"), texts(rows, new ArrayList<>()));
        click(activity.findViewById(ResourceIdsSecondary.avgButton));
        assertEquals(List.of("1. Ann", "27.0", "2. Ben", "6.0"), texts(rows, new ArrayList<>()));
        click(activity.findViewById(ResourceIdsSecondary.wordButton));
        assertEquals(List.of("1. Ben", "17", "2. Ann", "11"), texts(rows, new ArrayList<>()));

        shadowOf(activity).clickMenuItem(ResourceIdsSecondary.actionResetStats);
        assertEquals(activity.getString(StringIds.resetStatsConfirm), message(latestDialog()));
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Resetting sets both totals to zero but keeps both players listed.
        assertEquals(List.of("1. Ann", "0", "2. Ben", "0"), texts(rows, new ArrayList<>()));

        // Clearing the last game reopens it: the flag returns to in progress and the two end plays
        // are removed, leaving three. After that the menu no longer offers clearing.
        assertTrue(clearGameOffered(activity));
        shadowOf(activity).clickMenuItem(ResourceIdsSecondary.actionClearGame);
        assertEquals(activity.getString(StringIds.clearGameConfirm), message(latestDialog()));
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppPreferences.getInstance().isGameInProgress());
        assertEquals(3, SharedGameData.loadInstance().getPlays().size());
        assertFalse(clearGameOffered(activity));
    }

    private static boolean clearGameOffered(Activity activity) {
        // Builds a fresh menu and runs the activity's own onCreateOptionsMenu on it, so the item's
        // visibility is read as the activity sets it, without showing a menu.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(ResourceIdsSecondary.actionClearGame).isVisible();
    }

    @Test
    public void statisticsWithoutAnyGameSayItAndOfferNothing() {
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        View rows = activity.findViewById(ResourceIdsSecondary.scorePanelScrollView);
        // With no stored game, the panel shows a single no-last-game line and hides the share
        // button, and the top tab shows a no-statistics line.
        assertEquals(List.of(activity.getString(StringIds.noLastGame)), texts(rows, new ArrayList<>()));
        assertEquals(View.GONE, activity.findViewById(ResourceIdsSecondary.scorePanelScrabbleButton).getVisibility());
        click(activity.findViewById(ResourceIdsSecondary.topButton));
        assertEquals(List.of(activity.getString(StringIds.noStatistics)), texts(rows, new ArrayList<>()));
        assertFalse(clearGameOffered(activity));
    }

    @Test
    public void sharingAGameInProgressAsksFirstAndBackCancelsIt() throws Exception {
        shortGame();
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        click(activity.findViewById(ResourceIdsSecondary.scorePanelScrabbleButton));
        // An unfinished game asks before sharing. Declining shows no progress dialog and writes no
        // file.
        assertEquals(activity.getString(StringIds.share_unfinished_game), message(latestDialog()));
        click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        File shares = new File(activity.getCacheDir(), "shares");
        assertFalse(shares.exists());

        // Confirmed, the picture is made; Back on the progress dialog then sends nothing.
        click(activity.findViewById(ResourceIdsSecondary.scorePanelScrabbleButton));
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits up to 20 seconds for the picture file to appear, sleeping without idling so that
        // the progress dialog stays up.
        for (long end = System.currentTimeMillis() + 20000; shares.list().length == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Back on the progress dialog cancels the share. The idle, sleep and idle that follow let
        // any pending background result arrive, and none of it starts an activity.
        progress.onBackPressed();
        TestApp.idle();
        Thread.sleep(1000);
        TestApp.idle();
        assertFalse(progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rebuildingTheBoardKeepsPlaysWithoutTiles() {
        shortGame();
        // Ben plays a word, Ann challenges it and the word comes off the board
        move(128, 1, "XI");
        // The challenge gets a board built from copies of the arrays with nothing pending, so the
        // test's own arrays stay as they were.
        data.applyChallenge(new Board(committed.clone(), new char[225], blanks.clone(), layout, 7));
        // The penalty play carries a score but no tiles; the final comparison shows that
        // rebuilding the board keeps it.
        Play penalty = new Play();
        penalty.setPlayType(PlayType.INVALID_CHALLENGE_PENALTY);
        penalty.setScore(-10);
        data.getPlays().add(penalty);
        endGame();

        List<Play> plays = SharedGameData.loadInstance().getPlays();
        // Each play is reduced to its type, text and score, read once before and once after the
        // blank is reassigned.
        List<String> before = new ArrayList<>();
        for (Play play : plays) {
            before.add(play.getPlayType() + " " + play.getPlayText() + " " + play.getScore());
        }
        // The blank of TAX becomes a D, as the game screen assigns it
        data.assignBlankLetter(98, ' ', 'D');
        // The only expected change is the second play's text, where the blank now reads as D.
        // Scores stay the same because a blank scores 0 whichever letter it shows.
        before.set(1, before.get(1).replace("(T)ax", "(D)ax"));
        List<String> after = new ArrayList<>();
        for (Play play : plays) {
            after.add(play.getPlayType() + " " + play.getPlayText() + " " + play.getScore());
        }
        assertEquals(before, after);
    }
}
