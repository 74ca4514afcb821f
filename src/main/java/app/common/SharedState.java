package app.common;

import android.graphics.Bitmap;

import sk.valvalin.scorabble.activities.scoring.CameraSurfaceLayout;

/**
 * A class that stores some global static variables.
 */
public abstract class SharedState {
   public static long startTime, endTime;
   public static Bitmap bitmap;
   public static int[] pixels;
   public static char[] charBuffer;
   public static int pixelCount;
   public static CameraSurfaceLayout.Side surfaceCallback;
}
