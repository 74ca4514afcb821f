// Stand-in for the native board recogniser, which is not rebuilt. It decodes and crops the image
// it is given, reports the whole given area as the board and recognises no new letter: the OCR
// step returns only the letters already on the board.
package sk.valvalin.scorabble.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;

import sk.valvalin.scorabble.RecognitionResult;

public class RecognizerJni {
    public static final int YUV420_NV21 = ImageFormat.NV21;
    public static final int YUV420_YV12 = ImageFormat.YV12;

    /**
     * Side of the square recogniser image; board corners are given in its coordinates.
     * CameraSurfaceLayout takes only preview heights above imageSize (above 1.25 * imageSize when
     * the camera is turned by 90 or 270), so 320 still admits 640x480, the largest preview of
     * Robolectric's camera.
     */
    public static final int imageSize = 320;
    /**
     * Board resolution the recogniser prefers. Previews at least boardSize high (1.25 * boardSize
     * when turned) are used for pictures directly; 384 lets a 480 high preview do in both cases.
     */
    public static final int boardSize = 384;

    private static final String TAG = "RecognizerJni";

    /** The cropped image scaled to imageSize x imageSize, or null when there is none. */
    private static Bitmap image;
    private static int cellCount = 15 * 15;

    private static String tileSetName;
    private static char[] tileLetters;
    private static int[] tileValues;
    private static int tileBlankCount;

    public static synchronized void setImage(String imagePath, ByteBuffer data, int width, int height, int stride,
                                             int format, int cropWidth, int cropHeight, int cropLeft, int cropTop) {
        image = null;
        try {
            Bitmap cropped;
            if (imagePath != null) {
                cropped = cropBitmap(BitmapFactory.decodeFile(imagePath), width, height, cropWidth, cropHeight, cropLeft, cropTop);
            } else if (data != null) {
                ByteBuffer all = data.duplicate();
                all.clear();
                byte[] bytes = new byte[all.remaining()];
                all.get(bytes);
                if (bytes.length >= 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8) {
                    // JPEG data, as a camera delivers pictures in its JPEG format.
                    cropped = cropBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), width, height, cropWidth, cropHeight, cropLeft, cropTop);
                } else {
                    cropped = decodeYuv(bytes, width, height, stride, format == YUV420_NV21, cropWidth, cropHeight, cropLeft, cropTop);
                }
            } else {
                cropped = null;
            }
            if (cropped != null) {
                image = Bitmap.createScaledBitmap(cropped, imageSize, imageSize, true);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "setImage: cannot decode the image", e);
            image = null;
        }
    }

    /** The crop clipped to a width x height image; an empty crop stands for the whole image. */
    private static int[] clipCrop(int width, int height, int cropWidth, int cropHeight, int cropLeft, int cropTop) {
        int left = Math.max(0, cropLeft), top = Math.max(0, cropTop);
        int right = Math.min(width, cropLeft + cropWidth), bottom = Math.min(height, cropTop + cropHeight);
        if (cropWidth <= 0 || cropHeight <= 0 || right <= left || bottom <= top) {
            return new int[]{0, 0, width, height};
        }
        return new int[]{left, top, right, bottom};
    }

    private static Bitmap cropBitmap(Bitmap full, int width, int height, int cropWidth, int cropHeight, int cropLeft, int cropTop) {
        if (full == null || full.getWidth() <= 0 || full.getHeight() <= 0) {
            return null;
        }
        // A crop given for another size of the same picture is scaled to the decoded size.
        if (width > 0 && height > 0 && (width != full.getWidth() || height != full.getHeight())) {
            float sx = (float) full.getWidth() / width, sy = (float) full.getHeight() / height;
            cropLeft = Math.round(cropLeft * sx);
            cropTop = Math.round(cropTop * sy);
            cropWidth = Math.round(cropWidth * sx);
            cropHeight = Math.round(cropHeight * sy);
        }
        int[] r = clipCrop(full.getWidth(), full.getHeight(), cropWidth, cropHeight, cropLeft, cropTop);
        if (r[0] == 0 && r[1] == 0 && r[2] == full.getWidth() && r[3] == full.getHeight()) {
            return full;
        }
        return Bitmap.createBitmap(full, r[0], r[1], r[2] - r[0], r[3] - r[1]);
    }

    /**
     * Decodes the crop of an NV21 or YV12 frame by hand (the JPEG encoder of YuvImage is native).
     * Without a complete chroma plane only the luminance is used.
     */
    private static Bitmap decodeYuv(byte[] bytes, int width, int height, int stride, boolean nv21,
                                    int cropWidth, int cropHeight, int cropLeft, int cropTop) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        int yStride = Math.max(stride, width);
        int ySize = yStride * height;
        if (bytes.length < ySize) {
            Log.w(TAG, "setImage: " + bytes.length + " bytes are too few for a " + width + "x" + height + " frame");
            return null;
        }
        int chromaRows = (height + 1) / 2;
        int vOffset, uOffset, cStride;
        if (nv21) {
            // Interleaved V,U pairs after the luminance plane, one row per two image rows.
            cStride = yStride;
            vOffset = ySize;
            uOffset = ySize + 1;
            if (bytes.length < ySize + cStride * chromaRows) {
                vOffset = uOffset = -1;
            }
        } else {
            // The V plane, then the U plane, each half the width; rows aligned to 16 bytes.
            cStride = ((yStride / 2) + 15) / 16 * 16;
            if (bytes.length < ySize + 2 * cStride * chromaRows) {
                cStride = (yStride + 1) / 2;
            }
            vOffset = ySize;
            uOffset = ySize + cStride * chromaRows;
            if (bytes.length < ySize + 2 * cStride * chromaRows) {
                vOffset = uOffset = -1;
            }
        }

        int[] r = clipCrop(width, height, cropWidth, cropHeight, cropLeft, cropTop);
        int w = r[2] - r[0], h = r[3] - r[1];
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = y + r[1];
            for (int x = 0; x < w; x++) {
                int sx = x + r[0];
                int lum = Math.max(0, (bytes[sy * yStride + sx] & 0xFF) - 16) * 1192;
                int u = 0, v = 0;
                if (vOffset >= 0) {
                    int c = nv21 ? (sy / 2) * cStride + (sx & ~1) : (sy / 2) * cStride + sx / 2;
                    v = (bytes[vOffset + c] & 0xFF) - 128;
                    u = (bytes[uOffset + c] & 0xFF) - 128;
                }
                int red = clamp((lum + 1634 * v) >> 10);
                int green = clamp((lum - 833 * v - 400 * u) >> 10);
                int blue = clamp((lum + 2066 * u) >> 10);
                pixels[y * w + x] = 0xFF000000 | (red << 16) | (green << 8) | blue;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /**
     * Returns the corners of the board as x,y pairs in image coordinates, clockwise from the top
     * left: the whole image given to setImage. Null when there is no image.
     */
    public static synchronized int[] process1Grid(int columns, int rows) {
        cellCount = columns * rows;
        if (image == null) {
            return null;
        }
        return new int[]{0, 0, imageSize, 0, imageSize, imageSize, 0, imageSize};
    }

    /** The image turned by angle degrees clockwise, or null when there is none. */
    public static synchronized Bitmap getAndroidBitmap(int angle) {
        if (image == null) {
            return null;
        }
        int turn = ((angle % 360) + 360) % 360;
        if (turn == 0) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(turn);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    public static synchronized void initTileSet(String name, char[] letters, int[] values, int blankCount) {
        tileSetName = name;
        tileLetters = letters;
        tileValues = values;
        tileBlankCount = blankCount;
    }

    /**
     * One result per cell: the letter already on the board there (oldLetters holds them per
     * cell, 0 for an empty cell) and no new letter. Null when there is no image or grid. The
     * colour mask is left unchanged.
     */
    public static synchronized RecognitionResult[] process2Ocr(int[] grid, char[] oldLetters, boolean inverse, int[] colorMask) {
        if (image == null || grid == null) {
            return null;
        }
        RecognitionResult[] results = new RecognitionResult[cellCount];
        for (int i = 0; i < cellCount; i++) {
            char letter = oldLetters != null && i < oldLetters.length ? oldLetters[i] : 0;
            results[i] = new RecognitionResult(letter, letter != 0 ? 1.0 : 0.0, null);
        }
        Log.d(TAG, "process2Ocr: tile set " + tileSetName + ", no new letters");
        return results;
    }
}
