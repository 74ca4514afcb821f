/*
 * Lays out a camera preview stack and picks the camera resolutions for it. onLayout scores the
 * supported preview and picture sizes, stores the winners in previewSize and pictureSize, and
 * sizes a 5:4 board area inside the scaled preview; CameraPreviewSurface.surfaceChanged later
 * writes those sizes to the camera, so a layout pass must come before it. The stripe fields
 * computed in onLayout are shared by MaskView, which paints them, and by getPreviewRect, which
 * maps the board area into image pixels. PreviewOverlay is the camera's preview callback: it draws
 * the recognized board outline and, after requestSnapshot, hands one buffered frame to a
 * PreviewFrameListener.
 */
package sk.valvalin.scorabble.activities.scoring;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sk.valvalin.scorabble.customViews.CoachMark;
import sk.valvalin.scorabble.jni.RecognizerJni;

import app.common.AppPreferences;
import app.common.ProUtils;
import app.common.DrawableIds;
import app.common.PinnedColorIds;
import app.session.SharedGameData;

/**
 * Outside edit mode, setCoachMark must be called before the first layout pass, or onLayout throws.
 */
public class CameraSurfaceLayout extends ViewGroup {

    /** Surface of {@link SurfaceView} for camera preview. */
    private CameraPreviewSurface surfaceView;

    /**
     * Still bitmap from setPreviewImage, stretched with FIT_XY over the 5:4 board area and stacked
     * above the live surface.
     */
    private ImageView previewImage;
    /** Overlay view to show detected bounds */
    public PreviewOverlay overlay;
    /** View for the stripes around the board area */
    private View maskView;
    /** View for rotate hint arrow */
    private RotateHintView rotateHintView;

    /**
     * Stays null in edit mode, where initViews skips loading preferences.
     */
    private AppPreferences settings;

    /** Preferred camera preview resolution */
    private Camera.Size previewSize;

    /**
     * Preferred camera picture resolution. When chosen by
     * {@link #chooseResolutions(int, int, List, List)} its aspect ratio is close to the one of
     * {@code previewSize}.
     */
    public Camera.Size pictureSize;

    /** Whether we should use taken preview for picture instead of taking full sized picture  */
    public boolean pictureFromPreview;

    // sizes of stripes masking the preview outside the board area
    private int stripeLeft, stripeRight, stripeTop, stripeBottom;

    /**
     * Buffer for camera preview frames. Required by {@link Camera#setPreviewCallbackWithBuffer(Camera.PreviewCallback)}.
     */
    private byte[] previewBuffer;

    /**
     * Must be set through setCoachMark before onLayout runs.
     */
    private CoachMark coachMark;

    public CameraSurfaceLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    private void initViews() {
        final Context context = getContext();
        overlay = new PreviewOverlay(context);
        surfaceView = new CameraPreviewSurface(context, overlay);
        maskView = new MaskView(context);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The group itself draws nothing; every visible pixel comes from its children.
        setWillNotDraw(true);
        if (!isInEditMode()) {
            settings = AppPreferences.getInstance();
            // The rotate hint exists only when camera rotation is enabled; when
            // isSwappedOrientation holds, it starts on the opposite of the saved side.
            if (settings.isEnableCameraRotation()) {
                rotateHintView = new RotateHintView(context);
                if (isSwappedOrientation()) {
                    rotateHintView.setSide(settings.getPhotoBottomSide().opposite());
                } else {
                    rotateHintView.setSide(settings.getPhotoBottomSide());
                }
            }
        }

        // Add order is the z-order: live surface at the bottom, then the still image, the outline
        // overlay, the mask stripes and, when present, the rotate hint on top. onLayout throws for
        // any other child.
        addView(surfaceView);
        addView(previewImage);
        addView(overlay);
        addView(maskView);
        if (rotateHintView != null) {
            addView(rotateHintView);
        }
    }

    /**
     * Returns whether we should draw photo swapped from what user chose
     * @return true if the second of two players is on turn and automatic rotation is enabled
     */
    private boolean isSwappedOrientation() {
        // True only when automatic rotation is on, exactly two players are selected and the player
        // at index 1 is on turn.
        final SharedGameData game = SharedGameData.loadInstance();
        return settings.isRotateCameraAutomatically()
                && game.getSelectedPlayers().length == 2
                && game.getCurrentPlayerIndex() == 1;
    }

    /**
     * Builds a log string such as [{640;480}, {1280;720}]; a separator is added once the buffer
     * holds more than the opening bracket.
     */
    private String formatSizes(List<Camera.Size> sizes) {
        final StringBuilder result = new StringBuilder();
        result.append('[');
        for (Camera.Size size : sizes) {
            if (result.length() > 1) {
                result.append(", ");
            }
            result.append('{');
            result.append(size.width);
            result.append(';');
            result.append(size.height);
            result.append('}');
        }
        result.append(']');
        return result.toString();
    }

    /**
     * Raw Comparable lets Collections.sort order the list; the argument is cast to ScoredSize, so
     * only ScoredSize lists can be sorted.
     */
    private static class ScoredSize implements Comparable {
        final Camera.Size size;
        final float score;

        ScoredSize(Camera.Size size, float score) {
            this.size = size;
            this.score = score;
        }

        @Override
        public int compareTo(Object another) {
            return compareScore((ScoredSize) another);
        }

        public int compareScore(ScoredSize another) {
            // Arguments are reversed so sorting puts the highest score first; scores 0.5 and 2.0
            // sort as 2.0, 0.5.
            return Float.compare(another.score, score);
        }

        @Override
        public String toString() {
            return "{" + size.width + "x" + size.height + ", sc=" + score + '}';
        }
    }

    /**
     * Chooses preview and picture resolution
     * @param maxWidth container width, used when camera orientation is 90 or 270
     * @param maxHeight container height, used when camera orientation is 0 or 180
     * @param previewSizes available preview sizes
     * @param pictureSizes available picture sizes
     * @return chosen resolutions or null
     */
    private ResolutionChoice chooseResolutions(int maxWidth, int maxHeight, List<Camera.Size> previewSizes, List<Camera.Size> pictureSizes) {
        // A rotation of 90 or 270 means the frame's width runs along the view's height, so the
        // view width bounds the frame height.
        int orientation = CameraActivity.cameraRotation;
        boolean inverted = orientation == 90 || orientation == 270;

        // 1.25 is the width/height of the 5:4 board area; a rotated camera also asks for 1.25
        // times more height.
        float aspectRatioPreview = 1.25f;
        final float wantSizeRate = inverted ? 1.25f : 1f;
        float preferredPreviewHeight = RecognizerJni.boardSize * wantSizeRate * aspectRatioPreview;
        float minPreviewHeight = RecognizerJni.imageSize * wantSizeRate;
        int maxSize = inverted ? maxWidth : maxHeight;

        // score preview resolutions, skipping those too small for recognition
        List<ScoredSize> previews = new ArrayList<>(previewSizes.size());
        for (Camera.Size size : previewSizes) {
            // Heights at or below minPreviewHeight are dropped outright, which can leave the list
            // empty.
            if (size.height <= minPreviewHeight) continue;

            // Aspect term is 1 for exactly 5:4 and drops by 2 per unit of ratio difference:
            // 640x480 gives 1 - 0.083 * 2 ≈ 0.83, while 1280x720 gives 1 - 0.528 * 2 ≈ -0.06.
            float distanceScore = 1 - Math.abs((float) size.width / size.height - aspectRatioPreview) * 2;
            int lowerBound = maxSize / 4, upperBound = maxSize / 2;
            // size.height clamped to [lowerBound, upperBound] gives sizeScore of about 0 to 1
            float sizeScore = (Math.min(Math.max(lowerBound, size.height), upperBound) - maxSize / 4f) / lowerBound;
            // A flat bonus of 1 once the preview reaches preferredPreviewHeight, so meeting the
            // board target outweighs small aspect or size differences.
            float boardScore = size.height >= preferredPreviewHeight ? 1 : 0;
            previews.add(new ScoredSize(size, distanceScore + sizeScore + boardScore));
        }
        if (previews.isEmpty()) {
            return null;
        }

        // score picture resolutions by how close their height is to the preferred one
        List<ScoredSize> pictures = new ArrayList<>(pictureSizes.size());
        for (Camera.Size size : pictureSizes) {
            // distance is the relative height error; the cubic penalty is gentle above the target
            // and 125 times steeper below it: 1.2 times the preferred height scores -0.008, 0.8
            // times scores (-0.2 * 5)^3 = -1.
            float distance = size.height / preferredPreviewHeight - 1;
            double sizeScore = distance > 0 ? -Math.pow(distance, 3) : Math.pow(distance * 5, 3);
            pictures.add(new ScoredSize(size, (float) sizeScore));
        }

        // Sorting only matters for ties below: with equal totals the pair met first, from the
        // better-scored preview, is kept.
        Collections.sort(previews);
        new StringBuilder().append("Scored preview sizes: ").append(previews);
        new StringBuilder().append("Scored picture sizes: ").append(pictures);

        ResolutionChoice result = new ResolutionChoice();
        float bestScore = Float.NEGATIVE_INFINITY;
        for (ScoredSize preview : previews) {
            float aspectRatio = (float) preview.size.width / preview.size.height;
            for (ScoredSize picture : pictures) {
                float pictureAspectRatio = (float) picture.size.width / picture.size.height;
                // A pair is kept only when the aspect ratios agree within 0.02, so picture and
                // preview frame the same scene; 4:3 (1.333) against 16:9 (1.778) is skipped.
                if (Math.abs(pictureAspectRatio - aspectRatio) > 0.02f) continue;
                float totalScore = preview.score + picture.score;
                // Strict greater-than keeps the earliest pair on equal totals.
                if (totalScore > bestScore) {
                    bestScore = totalScore;
                    result.previewSize = preview.size;
                    result.pictureSize = picture.size;
                }
            }
        }
        if (result.previewSize == null) {
            // no picture size matches the aspect ratio of any preview size
            return null;
        }

        // we're OK with pictures taken from preview if they have good enough resolution
        result.pictureFromPreview = result.previewSize.height >= RecognizerJni.boardSize * wantSizeRate;
        return result;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Outside edit mode setCoachMark must have run first; otherwise layout fails with a
        // RuntimeException.
        if (!isInEditMode() && coachMark == null) {
            throw new RuntimeException();
        }

        // height and width actually to be used by CameraSurfaceLayout
        final int contWidth = r == l ? 100 : r - l;
        final int contHeight = b == t ? 100 : b - t;

        stripeLeft = stripeRight = stripeTop = stripeBottom = 0;
        // When inverted, preview width and height are swapped into screen orientation.
        boolean inverted = !isInEditMode() && (CameraActivity.cameraRotation == 90 || CameraActivity.cameraRotation == 270);

        int previewWidth, previewHeight;
        if (!isInEditMode() && CameraActivity.camera != null) {
            Camera.Parameters params = CameraActivity.camera.getParameters();
            List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
            List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();

            Log.i("CameraSurfaceLayout", "Supported preview resolutions: " + formatSizes(previewSizes));
            Log.i("CameraSurfaceLayout", "Supported picture resolutions: " + formatSizes(pictureSizes));

            ResolutionChoice choice = chooseResolutions(contWidth, contHeight, previewSizes, pictureSizes);
            // On success, dimensions are taken in screen orientation: at rotation 90 a 1280x720
            // preview becomes 720 wide and 1280 high.
            if (choice != null) {
                pictureFromPreview = choice.pictureFromPreview;
                Log.i("CameraSurfaceLayout", "Chosen resolutions: " + choice);
                if (inverted) {
                    previewWidth = choice.previewSize.height;
                    previewHeight = choice.previewSize.width;
                } else {
                    previewWidth = choice.previewSize.width;
                    previewHeight = choice.previewSize.height;
                }

                previewSize = choice.previewSize;
                pictureSize = choice.pictureSize;
            } else {
                // Fallback uses the first listed sizes, lays out against the container's own shape
                // and turns pictureFromPreview off.
                previewSize = previewSizes.get(0);
                pictureSize = pictureSizes.get(0);
                pictureFromPreview = false;
                Toast.makeText(getContext(), "Failed to choose camera resolution", Toast.LENGTH_LONG).show();
                previewWidth = contWidth;
                previewHeight = contHeight;
            }
        } else {
            previewWidth = contWidth;
            previewHeight = contHeight;
        }

        // Scales the preview, keeping its aspect, so that its 5:4 centre region fits the
        // container. Wider than 5:4: a 1000x1000 container with a 1600x900 preview (ratio 1.778)
        // gets width min(1778, 1422) = 1422 and height 800. Narrower: 720x1280 (ratio 0.5625) gets
        // width min(1250, 1000) = 1000 and height 1778.
        float aspectRatio = (float) previewWidth / previewHeight;
        float fittedWidth = aspectRatio > 1.25f
                ? Math.min(contHeight * aspectRatio, contWidth / 1.25f * aspectRatio)
                : Math.min(contHeight * 1.25f, contWidth);
        previewWidth = Math.round(fittedWidth);
        previewHeight = Math.round(previewWidth / aspectRatio);

        // center preview in given area
        int previewLeft = (contWidth - previewWidth) / 2;
        int previewTop = (contHeight - previewHeight) / 2;

        // Stripes trim the preview to exactly 5:4, and only one pair can be nonzero. From the
        // examples: 1422x800 gets side stripes of 211, leaving 1000x800; 1000x1778 gets top and
        // bottom stripes of 489, also leaving 1000x800.
        stripeLeft = stripeRight = Math.max(0, Math.round((previewWidth - previewHeight * 1.25f) / 2));
        stripeTop = stripeBottom = Math.max(0, Math.round((previewHeight - previewWidth / 1.25f) / 2));
        new StringBuilder().append("contWidth=").append(contWidth).append(", contHeight=").append(contHeight)
                .append(", previewWidthRotated=").append(previewWidth).append(", previewHeightRotated=").append(previewHeight)
                .append(", previewLeft=").append(previewLeft).append(", previewTop=").append(previewTop)
                .append(", stripeLeft=").append(stripeLeft).append(", stripeRight=").append(stripeRight)
                .append(", stripeTop=").append(stripeTop).append(", stripeBottom=").append(stripeBottom);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Surface and mask cover the whole scaled preview; the mask paints the stripes over
            // it.
            if (child == surfaceView || child == maskView) {
                child.layout(previewLeft, previewTop, previewLeft + previewWidth, previewTop + previewHeight);
            } else if (child == overlay || child == previewImage) {
                child.layout(
                        previewLeft + stripeLeft, previewTop + stripeTop,
                        previewLeft + previewWidth - stripeRight, previewTop + previewHeight - stripeBottom);
            } else if (child == rotateHintView) {
                child.layout(previewLeft + stripeLeft, previewTop + stripeTop,
                        previewLeft + stripeLeft + child.getMeasuredWidth(), previewTop + stripeTop + child.getMeasuredHeight());
            } else {
                throw new IllegalArgumentException("Unknown child: " + child);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only exact specs are honoured; anything else yields a 100x100 placeholder and leaves the
        // hint unmeasured.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            if (rotateHintView != null) {
                // The hint is measured here because onLayout reads its measured size;
                // RotateHintView.onMeasure ignores the specs.
                rotateHintView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            }
        } else {
            setMeasuredDimension(100, 100);
        }
    }

    /**
     * Points the coach mark at the rotate hint and shows it under the "cameraRotation" key only
     * when the hint exists; the mark is stored either way, which onLayout requires.
     */
    public void setCoachMark(CoachMark coachMark) {
        this.coachMark = coachMark;

        if (rotateHintView != null) {
            coachMark.setPointee(rotateHintView, false);
            coachMark.show("cameraRotation");
        }
    }

    /**
     * Surface showing the camera preview. Camera parameters and preview callback are set
     * in {@link #surfaceChanged(SurfaceHolder, int, int, int)}.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    class CameraPreviewSurface extends SurfaceView implements SurfaceHolder.Callback {
        SurfaceHolder fHolder;
        Camera.PreviewCallback previewCallback;

        CameraPreviewSurface(Context context, Camera.PreviewCallback previewCallback) {
            super(context);
            this.previewCallback = previewCallback;
            fHolder = getHolder();
            fHolder.addCallback(this);
            fHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Binds the open camera to the new surface; an IOException is logged and toasted, not
        // rethrown.
        @SuppressWarnings("NewApi")
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                if (CameraActivity.camera != null) {
                    CameraActivity.camera.setPreviewDisplay(holder);
                }
            }
            catch (IOException e) {
                Log.e("CameraSurfaceLayout", "Failed to setPreviewDisplay", e);
                Toast.makeText(getContext(), "Failed to setPreviewDisplay: " + e, Toast.LENGTH_LONG).show();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Nothing to do here.
        }

        // Applies the sizes onLayout chose, so previewSize and pictureSize must already be set;
        // returns early when no camera is open.
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Camera.Parameters params;
            if (CameraActivity.camera == null) {
                return;
            }
            params = CameraActivity.camera.getParameters();

            List<Integer> formats = params.getSupportedPictureFormats();
            Log.i("CameraSurfaceLayout", "Supported picture formats: " + formats);
            // NV21 picture format is requested only when the camera lists it.
            if (formats.contains(ImageFormat.NV21)) {
                params.setPictureFormat(ImageFormat.NV21);
            }

            List<String> focusModes = params.getSupportedFocusModes();
            // Prefers continuous-picture focus, then auto; if neither is listed the camera's
            // default stays.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            // preferred preview resolution
            params.setPreviewSize(previewSize.width, previewSize.height);
            // preferred picture resolution
            params.setPictureSize(pictureSize.width, pictureSize.height);

            // Parameters are committed before orientation is set and the preview starts.
            CameraActivity.camera.setParameters(params);
            CameraActivity.camera.setDisplayOrientation(CameraActivity.cameraRotation);
            if (previewCallback != null) {
                CameraActivity.camera.setPreviewCallbackWithBuffer(previewCallback);
                Camera.Size previewSize = params.getPreviewSize(); // get actual preview resolution, which can differ from desired preview resolution
                // Buffer length is bytes per frame: 640x480 in NV21 (12 bits per pixel) needs 640
                // * 480 * 12 / 8 = 460800 bytes. Each call replaces the array, so onPreviewFrame
                // ignores frames still carrying an earlier buffer.
                previewBuffer = new byte[previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / Byte.SIZE];
                // Only this one buffer is queued; onPreviewFrame must hand it back after every
                // frame, or no further frames are delivered.
                CameraActivity.camera.addCallbackBuffer(previewBuffer);
            }
            CameraActivity.camera.startPreview();
        }
    }

    /**
     * Arrow the user taps to choose which side of the photo is the bottom; its rotation shows the
     * side and animates from the old side to the new one.
     */
    private static class RotateHintView extends View {
        private Side side = Side.BOTTOM;
        /**
         * Extra rotation in degrees set by FlipAnimation, running from -90 back to 0.
         */
        private int angle;
        private final Rect touchArea = new Rect();

        /**
         * 20 dp in pixels, e.g. 40 px at density 2; the arrow is drawn this far in from the view's
         * top-left.
         */
        private final int padding = (int) (20 * getResources().getDisplayMetrics().density);
        private final Animation flipAnimation = new FlipAnimation();
        private final BitmapDrawable arrowDrawable;

        public RotateHintView(Context context) {
            super(context);
            arrowDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), DrawableIds.rotateHintArrow, null);
            if (arrowDrawable != null)
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }

        public Side getSide() {
            return side;
        }

        public void setSide(Side side) {
            // Setting the same side again skips the redraw.
            if (this.side == side) return;

            this.side = side;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            float angle = this.angle;
            // Base rotation per side: BOTTOM 0, LEFT 90, TOP 180, RIGHT -90. Since a tap moves to
            // the next side and angle starts at -90, each flip begins drawn at the previous side:
            // LEFT starts at 90 - 90 = 0, which is BOTTOM's rotation.
            switch (side) {
                case BOTTOM: break;
                case TOP:
                    angle += 180;
                    break;
                case LEFT:
                    angle += 90;
                    break;
                case RIGHT:
                    angle -= 90;
                    break;
            }
            canvas.translate(padding, padding);
            // Rotates about the arrow's own centre, taken after the padding translation.
            canvas.rotate(angle, arrowDrawable.getBounds().exactCenterX(), arrowDrawable.getBounds().exactCenterY());
            arrowDrawable.draw(canvas);
            canvas.restore();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Touch area is recomputed only when the layout changes; it is the arrow rectangle
            // grown by 20 dp on each side, so it can reach past the view's bounds.
            if (!changed) return;

            touchArea.set(padding, padding, padding + arrowDrawable.getIntrinsicWidth(), padding + arrowDrawable.getIntrinsicHeight());
            final int touchAreaPadding = (int) (getResources().getDisplayMetrics().density *  20);
            touchArea.inset(-touchAreaPadding, -touchAreaPadding);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Size is the arrow plus padding on every side; the specs are ignored.
            setMeasuredDimension(arrowDrawable.getIntrinsicWidth() + 2 * padding, arrowDrawable.getIntrinsicHeight() + 2 * padding);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a press-down inside touchArea is consumed; returning false for the down event
            // means the rest of that gesture is not sent here.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && touchArea.contains((int) event.getX(), (int) event.getY())) {
                // Clearing first lets rapid taps restart the flip from -90.
                clearAnimation();
                // Cycles in declaration order BOTTOM, LEFT, TOP, RIGHT, wrapping back to BOTTOM.
                setSide(Side.values()[(side.ordinal() + 1) % Side.values().length]);
                startAnimation(flipAnimation);
                return true;
            } else {
                return false;
            }
        }

        private class FlipAnimation extends Animation {
            private FlipAnimation() {
                setDuration(300);
                setInterpolator(new AccelerateDecelerateInterpolator());
                setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reset at the end so the arrow rests at its side's base rotation.
                        angle = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Maps progress 0..1 to -90..0 degrees; halfway gives -45.
                angle = Math.round(interpolatedTime * 90 - 90);
                // Each step posts a redraw so onDraw picks up the new angle.
                ViewCompat.postInvalidateOnAnimation(RotateHintView.this);
            }
        }
    }

    public interface PreviewFrameListener {

        /**
         * Called on first frame from preview after
         * {@link PreviewOverlay#requestSnapshot(PreviewFrameListener)} call. This preview is used as
         * picture.
         * {@link Camera#startPreview} must be called to restart preview
         * @param data captured picture
         * @param camera camera that delivered the frame
         */
        void onFrameCaptured(byte[] data, Camera camera);
    }

    /**
     * Red, 4 dp, round-capped, anti-aliased stroke, e.g. 8 px wide at density 2; PreviewOverlay
     * draws the board outline with it.
     */
    public static Paint createStrokePaint(Resources resources) {
        final Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Draw camera preview overlay and gives picture from camera
     */
    class PreviewOverlay extends View implements Camera.PreviewCallback {
        /** Corners of preview bounds */
        private int[] corners;
        /** Matrix to translate corners from scaled camera image sizes to our preview sizes  */
        private final Matrix matrix = new Matrix();
        private final Path path = new Path();
        private final Paint paint = createStrokePaint(getResources());
        /**
         * Listener waiting for one frame; cleared when it is served.
         */
        private PreviewFrameListener pendingCallback;
        /**
         * Absolute System.nanoTime value set by requestSnapshot.
         */
        private long deadline; // how long to wait before use captured image

        public PreviewOverlay(Context context) {
            super(context);
        }

        /**
         * Rebuilds the closed quadrilateral from four x,y pairs (eight values) and maps it through
         * matrix; with no corners the path stays empty and nothing is drawn.
         */
        private void updatePath() {
            path.rewind();
            if (corners != null) {
                path.moveTo(corners[0], corners[1]);
                path.lineTo(corners[2], corners[3]);
                path.lineTo(corners[4], corners[5]);
                path.lineTo(corners[6], corners[7]);
                path.lineTo(corners[0], corners[1]);
                path.transform(matrix);
            }
        }

        /**
         * Sets preview corners used to draw outlines for board.
         * @param corners points of quadrilateral as x, y pairs, or null to clear the outline
         */
        public void setCorners(int[] corners) {
            // The array is copied, so later writes to the caller's array do not move the outline.
            this.corners = corners != null ? Arrays.copyOf(corners, corners.length) : null;
            updatePath();
            invalidate();
        }

        public void requestSnapshot(PreviewFrameListener callback) {
            pendingCallback = callback;
            // Delay is in nanoseconds: 30,000,000 (30 ms) when Build.MANUFACTURER equals the
            // literal, otherwise 100 ms. Frames arriving earlier are re-queued without being
            // delivered.
            long delay = "samsung".equals(Build.MANUFACTURER) ? 30000000L : 100000000L;
            deadline = System.nanoTime() + delay;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Matrix is rebuilt only when the view's bounds change.
            if (!changed) return;

            if (!isInEditMode()) {
                matrix.reset();
                // Rotates the recognizer's imageSize square about its centre by cameraRotation,
                // then scales it to this view; the square's centre lands on the view's centre.
                matrix.postRotate(CameraActivity.cameraRotation, RecognizerJni.imageSize / 2f, RecognizerJni.imageSize / 2f);
                matrix.postScale((float) getWidth() / RecognizerJni.imageSize, (float) getHeight() / RecognizerJni.imageSize);
            }
            updatePath();
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data != previewBuffer) return; // ignore frames not in the current buffer

            // Delivers at most once per request: the listener is cleared before the call, and
            // preview is stopped first so this is the last frame.
            if (pendingCallback != null && System.nanoTime() >= deadline) {
                PreviewFrameListener callback = pendingCallback;
                pendingCallback = null;
                camera.stopPreview();

                // preview is stopped; the listener restarts it with Camera#startPreview
                callback.onFrameCaptured(data, camera);
            }
            // The same array handed to the listener is queued back right after it returns.
            camera.addCallbackBuffer(previewBuffer);
        }
    }

    /**
     * Result of chooseResolutions; toString expects both sizes to be set.
     */
    private static class ResolutionChoice {
        Camera.Size previewSize;
        Camera.Size pictureSize;
        boolean pictureFromPreview;

        @Override
        public String toString() {
            return "previewSize=" + previewSize.width + "x" + previewSize.height +
                    ", pictureSize=" + pictureSize.width + "x" + pictureSize.height +
                    ", pictureFromPreview=" + pictureFromPreview;
        }
    }

    /**
     * Paints the background colour over the stripe areas held by the outer layout, leaving only
     * the 5:4 board area of the preview visible.
     */
    private class MaskView extends View {
        private final Paint paint;

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (stripeLeft > 0) {
                canvas.drawRect(new Rect(0, 0, stripeLeft, getHeight()), paint);
            }
            if (stripeRight > 0) {
                canvas.drawRect(new Rect(getWidth() - stripeRight, 0, getWidth(), getHeight()), paint);
            }
            if (stripeTop > 0) {
                // Top and bottom bars span only between the side stripes, so no area is painted
                // twice.
                canvas.drawRect(new Rect(stripeLeft,0, getWidth() - stripeRight, stripeTop), paint);
            }
            if (stripeBottom > 0) {
                canvas.drawRect(new Rect(stripeLeft, getHeight() - stripeBottom, getWidth() - stripeRight, getHeight()), paint);
            }
        }

        private MaskView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(getResources().getColor(PinnedColorIds.background));
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Declaration order matters: RotateHintView steps through the ordinals on each tap.
     */
    public enum Side {
        BOTTOM, LEFT, TOP, RIGHT;

        public Side opposite() {
            switch (this) {
                case BOTTOM: return TOP;
                case TOP: return BOTTOM;
                case LEFT: return RIGHT;
                case RIGHT: return LEFT;
                default: throw new IllegalStateException(this + " is invalid side");
            }
        }
    }

    public Side getBottomSide() {
        // BOTTOM when rotation is disabled and no hint exists.
        return rotateHintView != null ? rotateHintView.getSide() : Side.BOTTOM;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Compares against the side initViews would have shown, with the same swap applied, and
        // writes preferences only when the user changed it.
        Side preferredSide = settings.getPhotoBottomSide();
        if (isSwappedOrientation()) {
            preferredSide = preferredSide.opposite();
        }
        if (rotateHintView != null && preferredSide != rotateHintView.getSide()) {
            settings.setPhotoBottomSide(rotateHintView.getSide());
            settings.commitEditor();
        }
    }

    public CoachMark getCoachMark() {
        return coachMark;
    }

    /**
     * Maps the board area from view pixels to image pixels. sizeRatio is image width over surface
     * width at 0 and 180 degrees, and image height over it at 90 and 270, where the image's height
     * lies across the view. At 0 degrees, imageSize {1280, 720} on a 1422-wide surface gives 0.9,
     * so a 211 stripe becomes 190.
     */
    public Rect getPreviewRect(int[] imageSize) {
        int orientation = CameraActivity.cameraRotation;
        int[] stripes = new int[] {stripeLeft, stripeTop, stripeRight, stripeBottom};
        boolean inverted = orientation == 90 || orientation == 270;
        // Width and height are taken in image orientation.
        int width = inverted ? surfaceView.getHeight() : surfaceView.getWidth();
        int height = inverted ? surfaceView.getWidth() : surfaceView.getHeight();

        float sizeRatio = (float) imageSize[orientation == 0 || orientation == 180 ? 0 : 1] / surfaceView.getWidth();

        // Stripes, ordered left, top, right, bottom, are shifted by orientation / 90 steps through
        // ProUtils.rotateArray before use.
        ProUtils.rotateArray(stripes, orientation / 90);
        Rect previewRect = new Rect(Math.round(sizeRatio * stripes[0]), Math.round(sizeRatio * stripes[1]),
                Math.round(sizeRatio * (width - stripes[2])), Math.round(sizeRatio * (height - stripes[3])));
        // Clamps the result to the image's bounds.
        previewRect.intersect(0, 0, imageSize[0], imageSize[1]);
        return previewRect;
    }

    public void setPreviewImage(Bitmap bitmap) {
        previewImage.setImageBitmap(bitmap);
    }
}
