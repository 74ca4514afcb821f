/*
 * Opens a rear-facing camera (or camera 0 if none faces back) and lets the player photograph the
 * board for letter recognition. On success it hands the results back to the calling screen.
 * onCreate checks the camera permission, reads the required oldLetters extra and builds the views.
 * onStart opens the static camera, and configureCamera applies the saved flash mode and computes
 * cameraRotation. A capture click runs autofocus, then onFocused either snapshots the preview or
 * takes a full picture, and PictureHandler feeds those bytes to a RecognitionTask. Found letters
 * finish the activity with result code 4444; any other outcome restarts the preview, and onStop
 * saves the current flash mode to preferences and releases the camera.
 */
package sk.valvalin.scorabble.activities.scoring;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.base.OrientationAwareActivity;
import app.binding.CameraScoringBinding;
import app.board2.BoardLayout;
import app.common.AppPreferences;
import app.common.ColorResource;
import app.common.DrawableIds;
import app.common.SharedState;
import app.common.StringIds;
import app.session.SharedGameData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import sk.valvalin.scorabble.RecognitionResult;
import sk.valvalin.scorabble.activities.game.ReportProblemActivity;

public class CameraActivity extends OrientationAwareActivity {
  private CameraScoringBinding binding;

  /**
   * Static, so it outlives this instance: onStart opens a camera only while this is null, and
   * releaseCamera sets it back to null.
   */
  public static Camera camera;
  /**
   * Degrees in 0..359, recomputed on each configureCamera call and passed to every
   * RecognitionTask.
   */
  public static int cameraRotation;
  /**
   * Index of the first back-facing camera, 0 if none faces back, or -1 when the device reports no
   * cameras.
   */
  private int cameraId;

  private BoardLayout boardLayout;
  /**
   * Required intent extra; onCreate throws without it, and every RecognitionTask receives it.
   */
  private char[] oldLetters;

  /**
   * Supported modes among off, auto and on, in the order the camera reports them; onFlashClick
   * cycles through this list.
   */
  private List flashModes = null;
  private final AppPreferences settings = AppPreferences.getInstance();


  /**
   * Keeps only the off, auto and on mode strings in their original order and drops every other
   * mode, so [off, auto, on, torch] becomes [off, auto, on].
   */
  private List filterFlashModes(List modes) {
    List result = new ArrayList();
    for (Iterator ix = modes.iterator(); ix.hasNext(); ) {
      String mod = (String) ix.next();
      switch (mod) { // String Switch
        case Camera.Parameters.FLASH_MODE_OFF -> {
          result.add(mod);
          break;
        }
        case Camera.Parameters.FLASH_MODE_AUTO -> {
          result.add(mod);
          break;
        }
        case Camera.Parameters.FLASH_MODE_ON -> {
          result.add(mod);
          break;
        }
      }
    }
    return result;
  }

  /**
   * Can run again after a configuration change with the same binding. The report button only shows
   * when reporting is enabled and a bitmap from an earlier recognition exists.
   */
  private void setupViews() {
    super.setContentView(binding.getRoot());
    binding.cameraLayout.setCoachMark(binding.coachMark);
    setCaptureVisibility(settings.isReportingEnabled() && SharedState.bitmap != null ? View.VISIBLE : View.GONE);

    binding.scoreLabel.setText(SharedGameData.loadInstance().getCurrentPlayerName());
    int current = SharedGameData.loadInstance().getCurrentPlayerIndex();
    // Player colours are indexed by the current player, so an index outside 0..3 leaves the
    // divider colour unchanged.
    if (current >= 0 && current < 4) {
      byte playerColor = SharedGameData.loadInstance().getPlayerColors()[current];
      int color = ColorResource.of(this, playerColor).color;
      binding.divider.setBackgroundColor(color);
    }

  }

  /**
   * Does nothing without an open camera or its parameters.
   */
  private void configureCamera() {
    if (camera == null) {
      return;
    }
    final Camera.Parameters parameters = camera.getParameters();
    if (parameters == null) {
      return;
    }


    List<String> supportedFlashModes = parameters.getSupportedFlashModes();
    // When the camera reports no flash modes, any earlier list is kept, or an empty one is used,
    // so onFlashClick's size check turns cycling off.
    if (supportedFlashModes != null)
      flashModes = filterFlashModes(supportedFlashModes);
    if (flashModes == null)
      flashModes = Collections.emptyList();

    // mode
    parameters.setFlashMode(settings.getChosenFlashMode());
    // The saved mode is applied before updateFlashUi, which reads the mode back from the camera.
    camera.setParameters(parameters);
    updateFlashUi();

    // rotation
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int rotation = getWindowManager().getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
    }
    // For a back camera with orientation 90: display at ROTATION_0 gives (90 - 0 + 360) % 360 =
    // 90, and at ROTATION_90 gives 0. For a front camera with orientation 270 at ROTATION_0: (360
    // - 270) % 360 = 90.
    cameraRotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ((360 - (info.orientation + degrees) % 360) % 360) : ((info.orientation - degrees + 360) % 360);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Stops the preview, rebuilds the views and recomputes the rotation for the new display
    // orientation.
    super.onConfigurationChanged(newConfig);
    if (camera != null)
      camera.stopPreview();
    setupViews();
    configureCamera();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window flags and the no-title feature are set before super.onCreate and before any content
    // view is attached.
    super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    WindowManager.LayoutParams params = super.getWindow().getAttributes();
    params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
    super.getWindow().setAttributes(params);

    super.onCreate(savedInstanceState);

    // Inflated before the permission check, but attached only later in setupViews.
    binding = CameraScoringBinding.inflate(super.getLayoutInflater(), null, false);

    // Without camera permission the activity finishes at once, and the return skips all setup.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      Toast.makeText(this, "No camera permission granted", Toast.LENGTH_LONG).show();
      super.finish();
      return;
    }
    oldLetters = super.getIntent().getCharArrayExtra("oldLetters");
    if (oldLetters == null)
      throw new IllegalArgumentException("assert failed");
    boardLayout = BoardLayout.fromCode(SharedGameData.loadInstance().getScrabbleSetCode());

    setupViews();

    // Shows the tips screen automatically until the "camera" coach mark has been recorded.
    if (!settings.hasCoachMark("camera"))
      startActivity(new Intent(this, CameraTipsActivity.class));

    // The binding's button names do not match their roles: shuffleButton captures, undoButton
    // cycles the flash, passButton opens tips, and redoButton reports a problem.
    binding.shuffleButton.setOnClickListener(v -> onCaptureClick(v));
    binding.undoButton.setOnClickListener(v -> onFlashClick(v));
    binding.passButton.setOnClickListener(v -> onTipsClick(v));
    binding.redoButton.setOnClickListener(v -> onReportClick(v));
  }

  @Override
  protected void onStart() {
    super.onStart();

    cameraId = -1;
    for (int i = 0, cnt = Camera.getNumberOfCameras(); i < cnt; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (Camera.CameraInfo.CAMERA_FACING_BACK == info.facing) {
        cameraId = i;
        break;
      }
    }
    if (cameraId < 0 && Camera.getNumberOfCameras() > 0) {
      cameraId = 0;
    }

    // A camera left open by another instance is reused. If opening fails, camera stays null and a
    // later capture click shows the unavailable toast.
    if (camera == null && cameraId >= 0) {
      try {
        camera = Camera.open(cameraId);
      } catch (Exception excp) {
        Toast.makeText(this, StringIds.cameraUnavailable, Toast.LENGTH_SHORT).show();
        camera = null;
      }
    }

    // Runs even when no camera opened, and then returns early.
    configureCamera();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    // Cancels any running recognition and stops the preview; the camera itself is only released in
    // onStop.
    super.onPause();
    if (recognitionTask != null)
      recognitionTask.cancel(false);
    if (camera != null)
      camera.stopPreview();
  }

  @Override
  protected void onStop() {
    releaseCamera();
    super.onStop();
  }

  /**
   * The latest recognition, cancelled when a new picture arrives or the activity pauses.
   */
  protected RecognitionTask recognitionTask;

  /**
   * Passed as the shutter callback only when the shutter-sound setting is on; otherwise null is
   * passed.
   */
  private static void onShutter() {
  }

  /**
   * Runs after autofocus whether or not focus succeeded. A preview snapshot is used only when the
   * layout takes pictures from the preview, the flash is off and the camera mode is IN_APP_QUICK;
   * otherwise a full picture is taken. Both paths deliver to pictureCallback.
   */
  private void onFocused(final long timeStart, final boolean success, final android.hardware.Camera camera) {
    long elapsed = System.nanoTime() - timeStart;
    new StringBuilder().append("Camera focus trval ").append(elapsed / 1000000L).append("ms");
    SharedState.endTime = System.nanoTime();
    boolean fromFullPreview = binding.cameraLayout.pictureFromPreview;
    String flashMode = camera.getParameters().getFlashMode();
    boolean flashOff = Camera.Parameters.FLASH_MODE_OFF.equals(flashMode);
    if (fromFullPreview && flashOff && settings.getCameraMode() == AppPreferences.CameraMode.IN_APP_QUICK)
      binding.cameraLayout.overlay.requestSnapshot(pictureCallback);
    else
      camera.takePicture(settings.isCameraShutterSound() ? CameraActivity::onShutter : null, null, pictureCallback);
  }

  /**
   * One handler serves both the preview-snapshot path and the full-picture path.
   */
  private final PictureHandler pictureCallback = new PictureHandler();

  private class PictureHandler implements android.hardware.Camera.PictureCallback, CameraSurfaceLayout.PreviewFrameListener {

    /**
     * Cancels the previous task and autofocus, then starts a new recognition. The image size comes
     * from the preview size with NV21 format for snapshots, or from the picture size and format
     * for full pictures.
     */
    private void processPicture(final byte[] data, android.hardware.Camera camera, boolean preview) {
      if (recognitionTask != null) {
        recognitionTask.cancel(false);
      }

      camera.cancelAutoFocus();

      int[] pictureSize = preview
          ? new int[]{camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height}
          : new int[]{camera.getParameters().getPictureSize().width, camera.getParameters().getPictureSize().height};

      recognitionTask = new RecognitionTask(CameraActivity.this, data, null,
        pictureSize, binding.cameraLayout.getPreviewRect(pictureSize),
        preview ? ImageFormat.NV21 : camera.getParameters().getPictureFormat(), oldLetters,
        binding.cameraLayout.getBottomSide(), boardLayout, cameraRotation) {

        @Override
        protected void onPostExecute(Void result) {
          super.onPostExecute(result);
          // Stays true unless at least one letter was recognized and the activity finishes.
          boolean keepPreview = true;
          binding.shuffleButton.setEnabled(true);
          // A null grid clears the overlay corners.
          binding.cameraLayout.overlay.setCorners(grid);
          if (grid != null) {
            if (results != null) {
              // Counts non-null results with a nonzero character, so 3 recognized tiles out of 15
              // gives found = 3 and the activity finishes.
              int found = 0;
              for (RecognitionResult res : results)
                if (res != null && res.character != 0)
                  ++found;
              if (found > 0) {
                keepPreview = false;
                getIntent().putExtra("ocrData", results);
                // The results go back on this activity's own intent under "ocrData", with result
                // code 4444.
                CameraActivity.this.setResult(4444, CameraActivity.this.getIntent());
                CameraActivity.this.finish();
              } else {
                Toast.makeText(CameraActivity.this, StringIds.noLettersFound, Toast.LENGTH_SHORT).show();
              }
            } else {
              Toast.makeText(CameraActivity.this, StringIds.recognitionFailed, Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(CameraActivity.this, StringIds.recognitionFailed, Toast.LENGTH_SHORT).show();
          }
          // On failure the live view is restored by clearing the overlay and still image and
          // restarting the preview, which a taken picture leaves stopped.
          if (keepPreview) {
            binding.cameraLayout.overlay.setCorners(null);
            binding.cameraLayout.setPreviewImage(null);
            camera.startPreview();
            if (settings.isReportingEnabled())
              setCaptureVisibility(View.VISIBLE);
          }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
          super.onProgressUpdate(values);
          // Progress arriving after cancellation is ignored, so a stale board image is never
          // shown.
          if (isCancelled()) {
            return;
          }
          if (values != null && values.length == 1) {
            // 1 = the picture has been processed and the board image is ready
            if (values[0] == 1) {
              binding.cameraLayout.overlay.setCorners(grid);
              binding.cameraLayout.setPreviewImage(SharedState.bitmap);
            }
          }
        }

        @Override
        protected void onCancelled() {
          // Re-enables the capture button that onCaptureClick disabled.
          super.onCancelled();
          new StringBuilder().append(getClass().getSimpleName()).append(" cancelled");
          binding.shuffleButton.setEnabled(true);
        }

      };
      recognitionTask.execute();
    }

    @Override
    public void onFrameCaptured(final byte[] data, android.hardware.Camera camera) {
      // Preview snapshots have no camera shutter callback, so the click is played here when the
      // setting is on.
      if (settings.isCameraShutterSound()) {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
      }
      processPicture(data, camera, true);
    }

    @Override
    public void onPictureTaken(final byte[] data, android.hardware.Camera camera) {
      processPicture(data, camera, false);
    }

  }

  /**
   * Disables capture until the task finishes or is cancelled. It records the start time in
   * SharedState and in timeStart, which onFocused uses to measure focus time.
   */
  private void onCaptureClick(View v) {
    if (camera == null) {
      Toast.makeText(this, StringIds.cameraUnavailable, Toast.LENGTH_SHORT).show();
      return;
    }
    binding.shuffleButton.setEnabled(false);
    SharedState.startTime = System.nanoTime();
    final long timeStart = System.nanoTime();
    camera.autoFocus((success, camera) -> onFocused(timeStart, success, camera));
  }

  private void updateFlashUi() {
    int icon;
    int bkColor, fgColor;
    boolean invertShade;
    CharSequence label;
    String flashMode = camera != null && camera.getParameters() != null ? camera.getParameters().getFlashMode() : null;
    // A null or unrecognized mode displays as off (stage 0).
    int flashStage = flashMode == null ? 0 : switch (flashMode) {
      case Camera.Parameters.FLASH_MODE_OFF -> 0;
      case Camera.Parameters.FLASH_MODE_AUTO -> 1;
      case Camera.Parameters.FLASH_MODE_ON -> 2;
      default -> 0;
    };
    // Off uses grey colours; auto and on use green with an inverse shadow. The default case cannot
    // be reached because stage is always 0..2.
    switch (flashStage) {
      case 0: {
        invertShade = false;
        icon = DrawableIds.flash_off;
        label = getResources().getString(StringIds.flashOffLabel);
        bkColor = 0xFFA5A39C;
        fgColor = 0xFFD5D3C9;
        break;
      }
      case 1: {
        invertShade = true;
        icon = DrawableIds.flash_auto;
        label = getResources().getString(StringIds.flashAutoLabel);
        bkColor = 0xFF4F8509;
        fgColor = 0xFF6AB10C;
        break;
      }
      case 2: {
        invertShade = true;
        icon = DrawableIds.flash_on;
        label = getResources().getString(StringIds.flashOnLabel);
        bkColor = 0xFF4F8509;
        fgColor = 0xFF6AB10C;
        break;
      }
      default:
        throw new RuntimeException();
    }

    // undoButton is the flash button, and playerLabel shows the flash mode label.
    binding.undoButton.setForegroundColor(fgColor);
    binding.undoButton.setShadowColor(bkColor);
    binding.undoButton.setButtonIcon(ResourcesCompat.getDrawable(super.getResources(), icon, null));
    binding.undoButton.setInverseShadow(invertShade);
    binding.playerLabel.setText(label);
    binding.playerLabel.setTextColor(fgColor);
  }

  /**
   * Needs at least two modes. It advances to the next mode and wraps around: with [off, auto, on]
   * and on selected, index (2 + 1) % 3 = 0 picks off. A mode missing from the list gives indexOf
   * -1, so the first entry is chosen.
   */
  private void onFlashClick(View v) {
    if (camera != null && flashModes != null && flashModes.size() >= 2) {
      Camera.Parameters parameters = camera.getParameters();
      String oldMode = parameters.getFlashMode();
      int index = flashModes.indexOf(oldMode);
      index = (index + 1) % flashModes.size();
      parameters.setFlashMode((String) flashModes.get(index));
      camera.setParameters(parameters);
      updateFlashUi();
    }
  }

  private void onTipsClick(View v) {
    startActivity(new Intent(this, CameraTipsActivity.class));
  }

  /**
   * Reporting needs the board bitmap from an earlier recognition; RESULT_CANCELED is passed as the
   * ".isBoardNotFound" extra.
   */
  private void onReportClick(View v) {
    if (SharedState.bitmap != null)
      startActivity((new Intent(this, ReportProblemActivity.class)).putExtra(".isBoardNotFound", RESULT_CANCELED));
    else
      Toast.makeText(this, StringIds.boardNotFound, Toast.LENGTH_SHORT).show();
  }

  /**
   * Static so it only touches the shared camera. It saves the camera's current flash mode when it
   * differs from the preference, then releases the camera and clears the field so the next onStart
   * reopens it.
   */
  private static void releaseCamera() {
    if (camera == null)
      return;

    AppPreferences settings = AppPreferences.getInstance();
    if (!settings.getChosenFlashMode().equals(camera.getParameters().getFlashMode())) {
      settings.setChosenFlashMode(camera.getParameters().getFlashMode());
      settings.commitEditor();
    }

    camera.release();
    camera = null;
  }

  /**
   * redoButton is the report-problem button.
   */
  private void setCaptureVisibility(int vis) {
    binding.redoButton.setVisibility(vis);
  }

}
