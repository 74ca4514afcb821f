/*
 * Fields start at Java defaults (zero or null) and keep their values until reassigned or the
 * process ends; nothing here resets them.
 */
package app.common;

import android.graphics.Bitmap;

import sk.valvalin.scorabble.activities.scoring.CameraSurfaceLayout;

/**
 * A class that stores some global static variables.
 */
public abstract class SharedState {
   public static long startTime, endTime;
   public static Bitmap bitmap;
   public static int[] grid;
   public static char[] oldLetters;
   public static int rotation;
   public static CameraSurfaceLayout.Side bottomSide;
}
