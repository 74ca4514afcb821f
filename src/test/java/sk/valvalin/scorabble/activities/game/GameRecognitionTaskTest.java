package sk.valvalin.scorabble.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPreferences;
import app.common.ResourceIdsSecondary;
import app.common.StringIds2;
import testsupport.CameraRig;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRecognitionTaskTest {
    @Before
    public void setUp() {
        TestApp.reset();
        CameraRig.setUp();
    }

    /** Clicks the camera move; the system camera app is asked to write its photo to the file. */
    private static Intent takePhoto(GameActivity game) {
        game.findViewById(ResourceIdsSecondary.gameCameraButton).performClick();
        TestApp.idle();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        return intent;
    }

    @Test
    public void systemCameraPhotoIsRecognisedOnTheGameScreen() throws Exception {
        CameraRig.game("CAT");
        CameraRig.setting("cameraMode", AppPreferences.CameraMode.SYSTEM_APPLICATION);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        Intent intent = takePhoto(game);
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        File file = game.photoFile;
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, null);
        TestApp.idle();
        // The board is found; its only letters are those of CAT, already played.
        assertEquals(game.getString(StringIds2.noLettersFound), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertNull(game.photoFile);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A photo that is no picture: recognition fails and the photo is deleted all the same.
        intent = takePhoto(game);
        Files.write(game.photoFile.toPath(), "not a picture".getBytes());
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, null);
        TestApp.idle();
        assertEquals(game.getString(StringIds2.recognitionFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertNull(game.photoFile);
    }
}
