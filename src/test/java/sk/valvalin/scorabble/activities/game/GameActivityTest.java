/*
 * Drives the game screen through Robolectric the way a player would. Each test seeds a two-player
 * game into the saved shared game data and builds GameActivity. It then taps on-screen keys, board
 * cells and action bar items, and checks the plays saved back, the scheduled alarms, the toasts
 * and the activities the game starts. Helpers use reflection to read private keyboard and board
 * fields, which give key positions and the move score. The main looper is idled after each input
 * so posted work and clock frames run before any assertion. Several tests chain into the
 * activities the game starts, such as the main menu, score sheet, camera and result correction, by
 * building them from the started intents.
 */
package sk.valvalin.scorabble.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPreferences;
import app.common.DictionaryListCache;
import app.common.DictionaryManager;
import app.common.ProUtils;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import app.session.GameEndData;
import app.session.PlayType;
import app.session.SharedGameData;
import sk.valvalin.scorabble.RecognitionResult;
import sk.valvalin.scorabble.activities.KorekciaVysledkovActivity;
import sk.valvalin.scorabble.activities.MainActivity;
import sk.valvalin.scorabble.activities.scoring.CameraActivity;
import sk.valvalin.scorabble.activities.settings.NastaveniaActivity;
import sk.valvalin.scorabble.customViews.BoardView;
import sk.valvalin.scorabble.customViews.KeyboardView;
import sk.valvalin.scorabble.customViews.ScrabbleButton;
import sk.valvalin.scorabble.customViews.TimerWidget;
import testsupport.TestApp;

/** Two players, Anna and Ben, on the English set; a phone of common size unless a test says. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class GameActivityTest {
    /**
     * Index of the centre square on the 15-by-15 board, numbered row by row: row 7, column 7 gives
     * 7*15+7 = 112. CENTRE+1 and CENTRE+3 are the squares one and three to its right.
     */
    private static final int CENTRE = 7 * 15 + 7;
    /**
     * Kept after start so a test can pause, resume or destroy the same activity instance it is
     * tapping on.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() {
        // Runs before every test. Calling the same reset mid-test lets a later MainActivity start
        // as after a restart, and the saved game is still found there.
        TestApp.reset();
    }

    /** The game as VyberHracovActivity starts it. */
    private static SharedGameData newGame() {
        // loadInstance hands back the shared object; the setters below change it, and save
        // persists it for the activity to read.
        SharedGameData data = SharedGameData.loadInstance();
        data.setSelectedPlayers(new String[]{"Anna", "Ben"});
        data.setPlayerColors(new byte[]{0, 1});
        // One pending-skip count per player, both zero.
        data.setPendingPlaysToSkip(new byte[2]);
        data.setCurrentPlayerIndex(0);
        // The turn is timed from this elapsedRealtime, so the spent-time and remaining-time
        // assertions measure from here.
        data.setTurnStart(SystemClock.elapsedRealtime());
        data.save();
        // Marking the game in progress is what makes MainActivity reopen GameActivity on launch,
        // as the restart test relies on.
        AppPreferences.getInstance().setGameInProgress(true);
        AppPreferences.getInstance().commitEditor();
        // Returns the instance just saved, so a test can change more settings and save again
        // before start.
        return data;
    }

    private GameActivity start(Intent intent) {
        // setup runs create, start, resume and the first layout, so board and keyboard have real
        // sizes before taps are computed from them.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        return game;
    }

    /** Runs the main looper for that long; its frames also move the clock by a few milliseconds. */
    private static void idle(int seconds) {
        // idleFor moves the looper clock forward by that duration and runs every task that falls
        // due; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(View view) {
        view.performClick();
        // Idles so work the click listener posts has finished before the caller asserts.
        idle(0);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and place, so the view sees a tap rather than a drag or long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** Taps the on-screen keys: '\r' is Enter, ' ' the blank key. */
    private void type(String keys) throws Exception {
        KeyboardView keyboard = game.findViewById(ResourceIdsSecondary.gameKeyboard);
        // keys is private to KeyboardView; reflection reads each key's label and visualBounds to
        // find where to tap.
        Field keysField = KeyboardView.class.getDeclaredField("keys");
        keysField.setAccessible(true);
        for (char c : keys.toCharArray()) {
            RectF bounds = null;
            // Scans every key, and the last one whose label matches wins. If none matches, bounds
            // stays null and the tap below throws a NullPointerException.
            for (Object key : (List<?>) keysField.get(keyboard)) {
                Method label = key.getClass().getDeclaredMethod("getLabel", boolean.class);
                Field visual = key.getClass().getDeclaredField("visualBounds");
                label.setAccessible(true);
                visual.setAccessible(true);
                // The label is fetched with the argument false and compared as a char with the
                // typed character.
                if ((char) label.invoke(key, false) == c) {
                    bounds = (RectF) visual.get(key);
                }
            }
            // Taps the centre of the key's visual bounds.
            tap(keyboard, bounds.centerX(), bounds.centerY());
        }
    }

    private void touchCell(int cell) {
        BoardView board = game.findViewById(ResourceIdsSecondary.gameBoard);
        // The board is drawn as a square of 15 cells on its shorter side and centred in the view,
        // so a cell is that side divided by 15.
        float size = Math.min(board.getWidth(), board.getHeight()) / 15f;
        // For example, a 400 by 500 board gives 26.67 per cell and a vertical margin of 50, so
        // cell 112 (row 7, column 7) is tapped at (200, 250).
        tap(board, (board.getWidth() - size * 15) / 2 + (cell % 15 + 0.5f) * size,
                (board.getHeight() - size * 15) / 2 + (cell / 15 + 0.5f) * size);
    }

    /** Picks the action bar item with that title, as the user does. */
    private void menu(int title) {
        // A fresh menu is built through create and prepare each call, so items hidden or disabled
        // in the current state are honoured.
        RoboMenu menu = new RoboMenu(game);
        game.onCreateOptionsMenu(menu);
        game.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Matches by the translated title and picks only an enabled item; when none matches,
            // the test fails.
            if (item.getTitle().toString().equals(game.getString(title)) && item.isEnabled()) {
                game.onOptionsItemSelected(item);
                idle(0);
                return;
            }
        }
        fail("no enabled menu item " + game.getString(title));
    }

    private static SharedGameData.Play lastPlay() {
        // Reads through loadInstance each time, so it sees plays the activity saved after the
        // test's own reference was taken.
        return SharedGameData.loadInstance().getLastPlay();
    }

    private static ShadowAlarmManager alarms() {
        // The shadow of the application's AlarmManager; tests treat its next scheduled alarm as
        // the running clock's warning.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void typedWordShowsItsScoreAndEnterCommitsIt() throws Exception {
        newGame();
        start(null);
        type("CAT");
        BoardView board = game.findViewById(ResourceIdsSecondary.gameBoard);
        // moveScore and moveInvalid are private board state, read while CAT is typed but not yet
        // committed.
        assertEquals(10, field(board, "moveScore"));
        assertEquals(false, field(board, "moveInvalid"));
        TestApp.screenshot(game, "game-phone");
        // Waits 5 s before Enter, so the committed play records about 5000 ms spent.
        idle(5);
        type("\r");

        // Clearing the cached static instance forces loadInstance to read the saved data, proving
        // the play was persisted and not only held in memory.
        TestApp.setStatic(SharedGameData.class, "instance", null);
        SharedGameData saved = SharedGameData.loadInstance();
        SharedGameData.Play play = saved.getLastPlay();
        assertEquals("Cat", play.getPlayText());
        assertEquals(10, play.getScore());
        assertEquals(0, play.getPlayerIndex());
        assertEquals(SharedGameData.InputSource.MANUAL, play.getPlaySource());
        assertEquals(5000, play.getSpentTime(), 500);
        assertEquals(3, play.getLetterData().size());
        // Committing passes the turn from Anna (0) to Ben (1).
        assertEquals(1, saved.getCurrentPlayerIndex());
    }

    @Test
    public void moveBreakingARuleStaysOnTheBoard() throws Exception {
        newGame();
        start(null);
        // A single A as the first move breaks a placement rule. The warning toast shows, nothing
        // is saved, the turn stays with Anna and the board flags the move.
        type("A\r");
        assertEquals(game.getString(StringIds.warningWrongMove), ShadowToast.getTextOfLatestToast());
        assertTrue(SharedGameData.loadInstance().getPlays().isEmpty());
        assertEquals(0, SharedGameData.loadInstance().getCurrentPlayerIndex());
        assertEquals(true, field(game.findViewById(ResourceIdsSecondary.gameBoard), "moveInvalid"));
    }

    @Test
    public void afterARestartContinueBringsTheGameBackAndTheSecondPlayerExtendsTheWord() throws Exception {
        newGame();
        start(null);
        type("CAT\r");
        idle(5);
        // Destroying the activity after the 5 s idle stands for closing the app in the middle of
        // Ben's turn.
        controller.pause().stop().destroy();

        TestApp.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a game in progress, the main menu starts GameActivity by itself on launch.
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(ResourceIdsSecondary.secondActionButton));
        // The second action button's click starts the intent used to continue, and the game is
        // rebuilt from it.
        start(shadowOf(main).getNextStartedActivity());
        ViewGroup timers = game.findViewById(ResourceIdsSecondary.gameTimers);
        assertEquals("10", ((TextView) timers.getChildAt(0).findViewById(ResourceIdsSecondary.timerScoreLabel)).getText());
        TimerWidget bensClock = timers.getChildAt(1).findViewById(ResourceIdsSecondary.timerWidget);
        // Ben's turn began at Enter, so the 5 s idled before closing leaves 115 s of his 120 s
        // clock.
        assertEquals(115_000, bensClock.getRemainingTimeMillis(), 500);

        // Ben touches the cell after CAT; one S makes a word only with CAT back on the board.
        touchCell(CENTRE + 3);
        type("S");
        TestApp.screenshot(game, "game-extended");
        type("\r");
        assertEquals("Cats", lastPlay().getPlayText());
        // Extending CAT to CATS scores 6 for Ben, as the board computes it.
        assertEquals(6, lastPlay().getScore());
        assertEquals(1, lastPlay().getPlayerIndex());

        menu(StringIds.currentScore);
        Intent sheet = shadowOf(game).getNextStartedActivity();
        // The score sheet is built from the intent the menu item started.
        Activity scores = Robolectric.buildActivity(GameCurrentScoreActivity.class, sheet).setup().get();
        TestApp.screenshot(scores, "score-sheet");
        ViewGroup sheetLayout = scores.findViewById(ResourceIdsSecondary.contentLayout);
        assertEquals("Cat 10", firstPlayRow(sheetLayout, 0));
        assertEquals("Cats 6", firstPlayRow(sheetLayout, 1));
        // The padded sheet takes its parent's width and centres its columns, also placed further right.
        assertEquals(((View) sheetLayout.getParent()).getWidth(), sheetLayout.getWidth());
        // Moves the sheet 40 px right; the check below shows the columns stay centred relative to
        // the sheet itself.
        sheetLayout.layout(40, 0, 40 + sheetLayout.getWidth(), sheetLayout.getHeight());
        // The left gap before the first column equals the right gap after the second, within 1 px.
        assertEquals(sheetLayout.getChildAt(0).getLeft(), sheetLayout.getWidth() - sheetLayout.getChildAt(1).getRight(), 1);
        assertEquals(sheetLayout.getChildAt(0).getMeasuredWidth(), sheetLayout.getChildAt(0).getWidth());
    }

    /** The text and score of the player's first play on the score sheet. */
    private static String firstPlayRow(ViewGroup sheet, int player) {
        // Child player of the sheet is that player's column, and its third child is the first play
        // row, holding text then score.
        ViewGroup row = (ViewGroup) ((ViewGroup) sheet.getChildAt(player)).getChildAt(2);
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void chessClocksRunOnlyWhileTheScreenDoesAndWarnAtTheWarningTime() throws Exception {
        // The professional purchase is recorded so the chess clock setting is allowed to apply.
        BillingClient.recordTestPurchase("professional.version");
        SharedGameData data = newGame();
        data.setUseChessClock(true);
        data.save();
        start(null);
        // The wide landscape qualifiers put the screen into tablet mode.
        assertTrue(game.tabletMode);
        ViewGroup clocks = game.findViewById(ResourceIdsSecondary.gameChessClocks);
        assertEquals(View.VISIBLE, clocks.getVisibility());
        assertEquals(2, clocks.getChildCount());
        TestApp.screenshot(game, "game-tablet-chess-clocks");
        // Anna's 120 s clock gets a warning alarm 90 s ahead, that is, when 30 s remain.
        assertEquals(SystemClock.elapsedRealtime() + 90_000, alarms().peekNextScheduledAlarm().triggerAtTime, 500);

        idle(10);
        controller.pause();
        // Pausing after 10 s cancels the warning alarm.
        assertNull(alarms().peekNextScheduledAlarm());
        idle(60);
        controller.resume();
        // The 60 s spent paused are not counted: after resume the warning is 90 - 10 = 80 s away.
        assertEquals(SystemClock.elapsedRealtime() + 80_000, alarms().peekNextScheduledAlarm().triggerAtTime, 500);
        idle(5);
        type("\r");
        // Anna spent 10 + 5 = 15 s of running time on the play, with the paused minute excluded.
        assertEquals(15_000, lastPlay().getSpentTime(), 500);
        TimerWidget annasClock = clocks.getChildAt(0).findViewById(ResourceIdsSecondary.timerWidget);
        // 120 s minus the 15 s she spent leaves 105 s.
        assertEquals(105_000, annasClock.getRemainingTimeMillis(), 500);

        // Ben's own clock pauses the game, and the warning with it.
        click(clocks.getChildAt(1).findViewById(ResourceIdsSecondary.timerWidget));
        assertNull(alarms().peekNextScheduledAlarm());
        idle(30);
        // While the game is paused through Ben's clock, his 120 s does not run down for 30 s.
        assertEquals(120_000, ((TimerWidget) clocks.getChildAt(1).findViewById(ResourceIdsSecondary.timerWidget)).getRemainingTimeMillis(), 500);
    }

    @Test
    public void aRevertedSwitchGivesAnnaTheTimeSinceItThoughPausedSince() {
        long[] now = {SystemClock.elapsedRealtime()};
        // The clock reads time through the lambda, so the test moves now[0] by hand instead of
        // idling.
        GameClock clock = new GameClock(newGame(), new long[2], () -> now[0]);
        now[0] += 30_000;
        clock.switchToNextPlayer();
        now[0] += 5_000;
        clock.pause();
        now[0] += 20_000;
        clock.revertSwitch();
        // Anna had 30 s, Ben's 5 s before the pause go back to her, and the 20 s paused do not: 30
        // + 5 = 35 s.
        assertEquals(35_000, clock.getElapsed());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletPartsKeepTheirPlacesInsideTheirLayouts() {
        BillingClient.recordTestPurchase("professional.version");
        newGame().setUseChessClock(true);
        start(null);
        ViewGroup clocks = game.findViewById(ResourceIdsSecondary.gameChessClocks);
        // The first child of the content view is the tablet layout, and its child 4 is the dialog
        // part, shown here so that it takes part in the layout.
        ViewGroup tablet = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        View dialog = tablet.getChildAt(4);
        dialog.setVisibility(View.VISIBLE);
        idle(0);
        // Moved down in their parents, the layouts place their children as before.
        int clockTop = clocks.getChildAt(0).getTop();
        int dialogTop = dialog.getTop();
        // Child positions are relative to their parent, so moving the parents 40 px down must
        // leave the children's tops unchanged.
        tablet.layout(0, 40, tablet.getWidth(), tablet.getHeight() + 40);
        clocks.layout(clocks.getLeft(), clocks.getTop() + 40, clocks.getRight(), clocks.getBottom() + 40);
        assertEquals(clockTop, clocks.getChildAt(0).getTop());
        assertEquals(dialogTop, dialog.getTop());

        // A clock allowed at most 30 wide and 60 high is a square within 30.
        View clock = clocks.getChildAt(0).findViewById(ResourceIdsSecondary.timerWidget);
        // AT_MOST 30 wide and 60 high: the clock takes the smaller bound for both sides.
        clock.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.AT_MOST));
        assertEquals(30, clock.getMeasuredWidth());
        assertEquals(30, clock.getMeasuredHeight());

        // As wide as its text, the camera button widens for a longer one.
        ScrabbleButton camera = game.findViewById(ResourceIdsSecondary.gameCameraButton);
        // Switches the button to WRAP_CONTENT so its width follows its text.
        camera.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        camera.requestLayout();
        idle(0);
        int width = camera.getWidth();
        camera.setText(camera.getText() + " the board");
        idle(0);
        assertTrue(camera.getWidth() > width);

        // Short of a part, the tablet layout gives each child its whole size.
        tablet.removeView(dialog);
        idle(0);
        assertEquals(tablet.getHeight(), tablet.getChildAt(3).getMeasuredHeight());
    }

    @Test
    public void challengesAndBlanksFollowTheAdjudicationSettings() throws Exception {
        BillingClient.recordTestPurchase("professional.version");
        SharedGameData data = newGame();
        // Challenges are settled by hand, and a wrong challenge costs the challenger under
        // LOSE_PER_TURN.
        data.setChallengeMode(AppPreferences.AutoManualMode.MANUAL);
        data.setChallengePenaltyMode(AppPreferences.PenaltyType.LOSE_PER_TURN);
        data.save();
        start(null);
        // Anna plays C, a blank for A, T; Ben challenges and the word stands: he pays 10.
        type("C AT\r");
        assertEquals("C(a)t", lastPlay().getPlayText());
        assertEquals(8, lastPlay().getScore());
        menu(StringIds.challenge);
        // The neutral button lets the word stand. Ben's penalty is saved as its own play of -10,
        // and the turn stays his.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(PlayType.INVALID_CHALLENGE_PENALTY, lastPlay().getPlayType());
        assertEquals(-10, lastPlay().getScore());
        assertEquals(1, data.getCurrentPlayerIndex());

        // Touching the blank asks what it stands for; the play is rescored, the penalty stays.
        touchCell(CENTRE + 1);
        AlertDialog letters = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 20 of the letter list is U here, so the blank becomes U and Anna's play text
        // changes with it.
        shadowOf(letters.getListView()).performItemClick(20);
        idle(0);
        assertEquals("C(u)t", data.getPlays().get(0).getPlayText());
        // Rescoring Anna's play leaves Ben's -10 penalty as it was.
        assertEquals(-10, lastPlay().getScore());

        // Ben extends it; Anna's challenge is upheld and the S leaves the board.
        touchCell(CENTRE + 3);
        type("S\r");
        menu(StringIds.challenge);
        // The positive button upholds the challenge. Ben's play becomes CHALLENGED with 0 points
        // and the turn goes back to Anna.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(PlayType.CHALLENGED, lastPlay().getPlayType());
        assertEquals(0, lastPlay().getScore());
        assertEquals(0, data.getCurrentPlayerIndex());
        // The upheld challenge cleared the S from the board, so Anna can put her own S on the same
        // square.
        touchCell(CENTRE + 3);
        type("S\r");
        assertEquals("C(u)ts", lastPlay().getPlayText());
    }

    @Test
    public void actionBarOpensTilesLeftAndSettingsChangesApply() {
        BillingClient.recordTestPurchase("professional.version");
        newGame();
        start(null);
        menu(StringIds.remainingTiles);
        // The tiles-left screen is built from the started intent only to show it sets up without
        // error.
        Robolectric.buildActivity(GameTileCountsActivity.class, shadowOf(game).getNextStartedActivity()).setup();

        menu(StringIds.settings);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(NastaveniaActivity.class.getName(), settings.intent.getComponent().getClassName());
        // The settings change is made while settings are open; the OK result makes the game
        // reapply it, showing the chess clocks and hiding the turn timers.
        SharedGameData.loadInstance().setUseChessClock(true);
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, game.findViewById(ResourceIdsSecondary.gameChessClocks).getVisibility());
        assertEquals(View.GONE, game.findViewById(ResourceIdsSecondary.gameTimers).getVisibility());
    }

    @Test
    public void cameraResultsBecomeTheMoveAndTheSystemCameraIsRecognised() throws Exception {
        newGame();
        // With camera permission already granted, the button opens CameraActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start(null);
        click(game.findViewById(ResourceIdsSecondary.gameCameraButton));
        ShadowActivity.IntentForResult camera = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera is given all 225 current squares as oldLetters.
        assertEquals(225, camera.intent.getCharArrayExtra("oldLetters").length);
        // Results are indexed by square; null entries mean nothing was recognised there.
        RecognitionResult[] results = new RecognitionResult[225];
        results[CENTRE] = new RecognitionResult('O', 1, null);
        results[CENTRE + 1] = new RecognitionResult('X', 1, null);
        // The result code 4444 carries the recognised letters, which become the pending move that
        // Enter commits.
        shadowOf(game).receiveResult(camera.intent, 4444, new Intent().putExtra("ocrData", results));
        type("\r");
        assertEquals("Ox", lastPlay().getPlayText());
        assertEquals(SharedGameData.InputSource.CAMERA, lastPlay().getPlaySource());

        // The system camera writes a picture; the recogniser finds no new letter in it.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putString("cameraMode", "SYSTEM_APPLICATION").commit();
        // A blank 300 by 300 JPEG holds no letters, so recognition finds nothing new and the photo
        // is removed.
        File photo = recognisePhoto(out -> Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out));
        assertEquals(game.getString(StringIds.noLettersFound), ShadowToast.getTextOfLatestToast());
        assertFalse(photo.exists());

        // A photo that is no picture: recognition fails and the photo is deleted all the same.
        photo = recognisePhoto(out -> out.write("not a picture".getBytes(StandardCharsets.UTF_8)));
        assertEquals(game.getString(StringIds.recognitionFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(photo.exists());
    }

    /**
     * Lets each test write its own bytes into the photo file the game expects.
     */
    private interface Photo {
        void writeTo(FileOutputStream out) throws Exception;
    }

    /** Takes a photo with the system camera and waits until the game screen is done with it. */
    private File recognisePhoto(Photo photo) throws Exception {
        click(game.findViewById(ResourceIdsSecondary.gameCameraButton));
        Intent capture = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // photoFile is where the system camera would save; the test writes there itself before
        // returning the result.
        File file = game.photoFile;
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.writeTo(out);
        }
        shadowOf(game).receiveResult(capture, Activity.RESULT_OK, null);
        // Recognition runs off the main thread. The loop waits until the game clears photoFile,
        // for at most 100 rounds, each idling the looper 100 ms and sleeping 20 ms of real time.
        for (int i = 0; i < 100 && game.photoFile != null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Returned so the caller can check the game deleted it.
        return file;
    }

    @Test
    public void endingTheGameCorrectsTheResultsThenShowsTheFinishedGame() {
        newGame();
        start(null);
        // The running game has a clock alarm scheduled from the start.
        assertNotNull(alarms().peekNextScheduledAlarm());
        menu(StringIds.endGame);
        ShadowActivity.IntentForResult end = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(KorekciaVysledkovActivity.class.getName(), end.intent.getComponent().getClassName());
        assertTrue(end.intent.getSerializableExtra("gameEndData") instanceof GameEndData);
        // A cancelled correction keeps the game open.
        shadowOf(game).receiveResult(end.intent, Activity.RESULT_CANCELED, null);
        assertFalse(game.isFinishing());

        // An OK correction opens the finished-game screen, closes the game and cancels its alarm.
        shadowOf(game).receiveResult(end.intent, Activity.RESULT_OK, null);
        assertEquals(GameFinishedActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    private void pressBack() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private boolean keepsScreenOn() {
        // The keep-screen-on option shows as FLAG_KEEP_SCREEN_ON on the window.
        return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void aPremiumOwnerKeepsTheScreenOnAndBackInTheGame() throws Exception {
        // Unpaid, the options do not apply, whatever they are set to.
        newGame();
        start(null);
        assertFalse(keepsScreenOn());
        pressBack();
        // Without premium, Back closes the game.
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();

        // The owner's purchases are known when a game starts: the main menu loads them.
        TestApp.reset();
        BillingClient.recordTestPurchase("premium.version");
        Robolectric.buildActivity(MainActivity.class).setup();
        // idleUntil waits until the purchases MainActivity loads have made ProUtils report
        // premium.
        assertTrue(TestApp.idleUntil(ProUtils::isPremium));
        start(null);
        assertTrue(keepsScreenOn());
        pressBack();
        // With premium, Back is blocked and a toast explains why.
        assertFalse(game.isFinishing());
        assertEquals(game.getString(StringIds.closeBlocked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAutomaticChallengeLooksTheWordsUpInTheGamesDictionary() throws Exception {
        BillingClient.recordTestPurchase("premium.version");
        // The dictionary list names one dictionary, en_own, whose word file below lists CAT and
        // CATS.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dictList.json").toPath(),
                "[{\"code\":\"en_own\",\"name\":\"Own words\",\"fileSize\":9,\"numberOfWords\":2}]".getBytes(StandardCharsets.UTF_8));
        Files.write(DictionaryManager.getDictFile(RuntimeEnvironment.getApplication(), "en_own").toPath(),
                "CAT\nCATS\n".getBytes(StandardCharsets.UTF_8));
        // As the application does when it starts.
        DictionaryListCache.refreshDictionaryList(RuntimeEnvironment.getApplication(), null, false);
        // The list loads in the background; the game starts only after it has finished.
        TestApp.idleUntil(() -> !DictionaryListCache.isDownloading());
        SharedGameData data = newGame();
        data.setDictionaryCode("en_own");
        data.save();
        start(null);
        type("CAT\r");
        menu(StringIds.challenge);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The lookup finds the challenged words, so a toast says so and the play stays NORMAL.
        assertTrue(TestApp.idleUntil(() -> game.getString(StringIds.wordsInDictionary).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(PlayType.NORMAL, lastPlay().getPlayType());

        // Ben's CATE is not a word of the dictionary: the play is removed.
        touchCell(CENTRE + 3);
        type("E\r");
        menu(StringIds.challenge);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(PlayType.CHALLENGED, lastPlay().getPlayType());

        // With no dictionary chosen the challenge removes the play.
        data.setDictionaryCode(null);
        touchCell(CENTRE + 3);
        type("S\r");
        // Clearing the toasts first lets the null check below prove the challenge showed none.
        ShadowToast.reset();
        menu(StringIds.challenge);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(PlayType.CHALLENGED, lastPlay().getPlayType());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upFromTheGameReachesTheMainMenu() throws Exception {
        newGame();
        start(null);
        // Up is handled by the game itself.
        assertTrue(game.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // The menu under the game takes Up's intent instead of starting anew and reopening the game.
        ComponentName parent = NavUtils.getParentActivityIntent(game).getComponent();
        assertEquals(MainActivity.class.getName(), parent.getClassName());
        // A singleTop parent receives Up's intent in its existing instance instead of being
        // created again.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, game.getPackageManager().getActivityInfo(parent, 0).launchMode);
    }
}
