/*
 * Robolectric tests that drive CameraActivity through its on-screen controls and check what it
 * returns, toasts or saves. Each test first calls TestApp.reset and CameraRig.setUp.
 * CameraRig.game picks the game the camera opens against, and CameraRig.setting changes a
 * preference either before a capture or between two captures. A capture's result goes back to
 * GameActivity in the result intent's "ocrData" extra. The chosen flash mode and the coach marks
 * already shown carry over from one camera screen to the next.
 */
package sk.valvalin.scorabble.activities.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPreferences;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import sk.valvalin.scorabble.RecognitionResult;
import sk.valvalin.scorabble.activities.game.GameActivity;
import sk.valvalin.scorabble.activities.game.ReportProblemActivity;
import testsupport.CameraRig;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
        CameraRig.setUp();
    }

    /**
     * Reads the expected text from the application's resources, so the assertions follow the
     * resources rather than a copied literal.
     */
    private static String toast(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void cameraMoveResultReachesTheGameScreen() throws Exception {
        CameraRig.game("CAT");
        // Quick mode reads a preview frame instead of taking a picture; the second test shows the
        // difference between the two modes.
        CameraRig.setting("cameraMode", AppPreferences.CameraMode.IN_APP_QUICK);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.findViewById(ResourceIdsSecondary.gameCameraButton).performClick();
        TestApp.idle();
        // This is the request GameActivity started for a result; the same intent is handed back at
        // receiveResult so the game matches the reply to its request.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());

        CameraActivity cam = CameraRig.open(intent).get();
        TestApp.screenshot(cam, "camera");
        CameraRig.capture(cam);

        // A successful capture finishes the camera at once with result code 4444, and the game's
        // result handling below expects that code.
        assertTrue(cam.isFinishing());
        assertEquals(4444, shadowOf(cam).getResultCode());
        Intent result = shadowOf(cam).getResultIntent();
        RecognitionResult[] ocr = (RecognitionResult[]) result.getSerializableExtra("ocrData");
        // ocrData is an array of RecognitionResult, and the letter 'C' of the game's word is
        // expected at index 112.
        assertEquals('C', ocr[112].character);
        // The stand-in recogniser finds only the word already there, which the game reports.
        shadowOf(game).receiveResult(intent, 4444, result);
        // The toast only appears once the main looper has run the work that receiving the result
        // queued.
        TestApp.idle();
        assertEquals(toast(StringIds.noLettersFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedAndEmptyRecognitionKeepTheCameraOpen() throws Exception {
        CameraRig.game(null);
        CameraRig.setting("nastReportingEnabled", true);
        // oldLetters is a char array of 225 entries, all left at '\0'.
        Intent intent = new Intent().putExtra("oldLetters", new char[225]);
        CameraActivity cam = CameraRig.open(intent).get();
        View report = cam.findViewById(ResourceIdsSecondary.redoButton);
        // The report control, found under the redoButton id, stays hidden until a recognition
        // attempt has failed.
        assertEquals(View.GONE, report.getVisibility());

        // Standard mode takes a picture, which Robolectric's camera leaves empty: no board.
        CameraRig.capture(cam);
        assertEquals(toast(StringIds.recognitionFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(cam.isFinishing());
        // After a failure the camera is ready for another try: the shuffleButton control is
        // enabled again and the preview is running.
        assertTrue(cam.findViewById(ResourceIdsSecondary.shuffleButton).isEnabled());
        assertTrue(shadowOf(CameraActivity.camera).isPreviewing());
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        // When no board was found, reporting only shows a toast and starts no activity, as the
        // null check on the next line confirms.
        assertEquals(toast(StringIds.boardNotFound), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cam).getNextStartedActivity());

        // A preview frame of an empty board: the board is found, no letters on it.
        CameraRig.setting("cameraMode", AppPreferences.CameraMode.IN_APP_QUICK);
        CameraRig.capture(cam);
        assertEquals(toast(StringIds.noLettersFound), ShadowToast.getTextOfLatestToast());
        assertFalse(cam.isFinishing());
        report.performClick();
        // Once a board has been found, the same report control opens ReportProblemActivity.
        Intent reportIntent = shadowOf(cam).getNextStartedActivity();
        assertEquals(ReportProblemActivity.class.getName(), reportIntent.getComponent().getClassName());
    }

    @Test
    public void flashCyclesOffAutoOnAndTipsOpen() {
        CameraRig.game(null);
        // The supported flash modes are set on a camera opened and then released here, before the
        // activity opens the camera itself and reads them.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "torch", "auto", "on");
        camera.setParameters(parameters);
        camera.release();

        ActivityController<CameraActivity> controller = CameraRig.open(new Intent().putExtra("oldLetters", new char[225]));
        CameraActivity cam = controller.get();
        TextView label = cam.findViewById(ResourceIdsSecondary.cameraPlayerLabel);
        // The flash control sits under the undoButton id, and the cameraPlayerLabel view shows the
        // current flash mode.
        View flash = cam.findViewById(ResourceIdsSecondary.undoButton);
        assertEquals(cam.getString(StringIds.flashOffLabel), label.getText().toString());
        // The cycle runs off, auto, on and back to off, and never reaches torch: after four clicks
        // it has gone off→auto→on→off→auto.
        flash.performClick();
        assertEquals(cam.getString(StringIds.flashAutoLabel), label.getText().toString());
        flash.performClick();
        assertEquals(cam.getString(StringIds.flashOnLabel), label.getText().toString());
        flash.performClick();
        flash.performClick();
        // The control under the passButton id opens the tips screen.
        cam.findViewById(ResourceIdsSecondary.passButton).performClick();
        assertEquals(CameraTipsActivity.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());

        // The flash mode left on is the one the next camera move starts with.
        controller.pause().stop();
        assertEquals("auto", AppPreferences.getInstance().getChosenFlashMode());
    }

    @Test
    public void rotationCoachMarkShowsOnce() throws Exception {
        CameraRig.game(null);
        CameraRig.setting("enableCameraRotation", true);
        Intent intent = new Intent().putExtra("oldLetters", new char[225]);
        CameraActivity cam = CameraRig.open(intent).get();
        View coachMark = cam.findViewById(ResourceIdsSecondary.coachMark);
        // The coach mark appears after a delay, so the looper clock is moved forward 800 ms before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        TestApp.screenshot(cam, "camera-coach-mark");
        assertEquals(View.VISIBLE, coachMark.getVisibility());
        // A tap made of a down event and an up event on the coach mark dismisses it, and the next
        // 800 ms let the hiding finish.
        coachMark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        coachMark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.GONE, coachMark.getVisibility());

        // A second camera opened with the same intent and settings does not show the coach mark
        // again, because it has already been shown once.
        cam = CameraRig.open(intent).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.GONE, cam.findViewById(ResourceIdsSecondary.coachMark).getVisibility());
    }
}
