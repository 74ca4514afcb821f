/*
 * Drives CameraActivity under Robolectric in the order a test calls it. setUp prepares the shadow
 * camera, the permission and the AsyncTask executor, and setting and game store preferences and a
 * saved game. open then builds the activity and fakes its preview surface, and capture clicks,
 * focuses and feeds preview frames. The steps meet only through statics: the default preferences,
 * the saved SharedGameData, the AppPreferences singleton and CameraActivity.camera, which capture
 * reads. So open comes before capture, and TestApp.reset must clear these statics between tests.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import app.common.AppPreferences;
import app.common.ResourceIdsSecondary;
import app.session.SharedGameData;
import sk.valvalin.scorabble.activities.scoring.CameraActivity;

/** A back camera under Robolectric's ShadowCamera, and the steps the camera and the user take. */
public final class CameraRig {
    private CameraRig() {
    }

    /** One back camera, the CAMERA permission, recognition run at once on execute. */
    public static void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // AsyncTask work then runs on the calling thread inside execute, not on a background pool,
        // so its results are already posted when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Sets a preference as the settings screen stores it: a boolean, or a name as a string. */
    public static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything that is not a Boolean goes through String.valueOf: 3 is stored as "3", an
            // enum constant by its toString, and null as "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously, so the value is stored before the activity under test reads
        // it.
        editor.commit();
    }

    /** Two players, Bob on turn; with a word, it lies across the centre from cell 112. */
    public static void game(String word) {
        SharedGameData data = SharedGameData.loadInstance();
        data.setSelectedPlayers(new String[]{"Ann", "Bob"});
        data.setCurrentPlayerIndex(1);
        data.setPlayerColors(new byte[]{0, 1});
        if (word != null) {
            SharedGameData.Play play = new SharedGameData.Play();
            play.setPlayText(word);
            for (int i = 0; i < word.length(); i++) {
                SharedGameData.Tile tile = new SharedGameData.Tile();
                // Cells run on one per letter: for "CAT", C lands on 112, A on 113 and T on 114.
                tile.setPosition(112 + i);
                tile.setLetter(word.charAt(i));
                play.getLetterData().add(tile);
            }
            data.getPlays().add(play);
        }
        data.save();
    }

    /** Opens the camera screen with the tips already seen, and lets its preview surface start. */
    public static ActivityController<CameraActivity> open(Intent intent) {
        AppPreferences.getInstance().addCoachMark("camera", true);
        // setup runs create, start, postCreate, resume and visible, so the views exist and are
        // attached when it returns.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity cam = controller.get();
        TestApp.idle();
        // The preview SurfaceView must be the first child of the cameraLayout view, or the cast
        // fails. Robolectric never creates a real surface, so calling surfaceChanged on the fake
        // holder, with format 0 and the view's current size, is what lets the screen start its
        // preview.
        SurfaceView surface = (SurfaceView) ((ViewGroup) cam.findViewById(ResourceIdsSecondary.cameraLayout)).getChildAt(0);
        ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder()
                .emitSurfaceChanged(0, surface.getWidth(), surface.getHeight());
        return controller;
    }

    /**
     * Clicks capture and lets the camera focus. In quick mode the camera then delivers grey NV21
     * preview frames, as it does every few milliseconds, until the screen takes one.
     */
    public static void capture(CameraActivity cam) throws InterruptedException {
        cam.findViewById(ResourceIdsSecondary.shuffleButton).performClick();
        ShadowCamera camera = shadowOf(CameraActivity.camera);
        camera.invokeAutoFocusCallback(true, CameraActivity.camera);
        // The frame reuses the last buffer the screen passed to addCallbackBuffer, so its size
        // matches what the screen allocated; if no buffer was added, get(-1) throws.
        List<byte[]> buffers = camera.getAddedCallbackBuffers();
        byte[] frame = buffers.get(buffers.size() - 1);
        Arrays.fill(frame, (byte) 128);
        // Frames stop after 200 tries (about a second with the 5 ms sleeps), when the preview
        // stops, or when the mode is not IN_APP_QUICK, so other modes get no frames at all.
        for (int i = 0; i < 200 && camera.isPreviewing() && AppPreferences.getInstance().getCameraMode() == AppPreferences.CameraMode.IN_APP_QUICK; i++) {
            camera.invokePreviewCallback(frame);
            Thread.sleep(5);
        }
        // Delivers what the screen posted back to the main looper after taking a frame.
        TestApp.idle();
    }
}
