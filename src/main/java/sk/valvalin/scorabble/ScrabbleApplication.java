/*
 * The process-wide Application that holds a static instance, the AlarmScheduler and the shared
 * FirebaseAnalytics object. onCreate sets instance first, then builds the scheduler and analytics
 * from it, refreshes the dictionary list and turns analytics and crash collection on. The log
 * methods depend on analytics already being set by onCreate. Each one builds a Bundle of event
 * parameters and sends it as a single analytics event. daysSinceInstall returns Integer.MIN_VALUE
 * when the value is unknown, and the log methods leave out days_installed in that case.
 */
package sk.valvalin.scorabble;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import sk.valvalin.scorabble.activities.scoring.CameraActivity;

import app.common.AlarmScheduler;
import app.common.DictionaryListCache;
import app.common.ProUtils;

public class ScrabbleApplication extends Application
{
   private static ScrabbleApplication instance = null;

   public static ScrabbleApplication getInstance()
   {
      return instance;
   }

   public static int daysSinceInstall(final Context context)
   {
      try {
         final long firstInstallTime = context.getPackageManager().getPackageInfo("com.scorabble.app", 0).firstInstallTime;
         // Whole days, truncated: 36 hours after install gives 1. A negative result, such as when
         // the clock is behind the install time, is mapped to the same sentinel as a failed
         // lookup.
         final int result = (int)((System.currentTimeMillis() - firstInstallTime)/(24*3600*1000));
         return result < 0 ? Integer.MIN_VALUE : result;
      }
      catch (PackageManager.NameNotFoundException e) {
         Log.e(ScrabbleApplication.class.getSimpleName(), null, e);
         return Integer.MIN_VALUE;
      }
   }

    public void logGameCompleted(final String scrabbleSet, final String dictionaryName,
                                 int numberOfPlayers, final long duration, int numberOfRoundsCamera,
                                 int numberOfRoundsManual, int numberOfTilesRemaining,
                                 int daysInstalled, int gamesPlayed, boolean useChessClock) {
      final Bundle event = new Bundle();
      event.putString("action", "game-completed");
      event.putString("scrabble_set", scrabbleSet);
      event.putString("dictionary", dictionaryName);
      // Professional is checked before premium, so a professional user reports "2" even if premium
      // is also true.
      event.putString("version", ProUtils.isProfessional() ? "2" : ProUtils.isPremium() ? "1" : "0");
      event.putString("player_count", String.valueOf(numberOfPlayers));
      event.putString("use_chess_clock", useChessClock ? "1" : "0");
      // The counts are sent as floats, not ints.
      event.putFloat("number_of_rounds_camera", numberOfRoundsCamera);
      event.putFloat("number_of_rounds_manual", numberOfRoundsManual);
      event.putFloat("tiles_remaining_in_the_bag", numberOfTilesRemaining);
      event.putFloat("games_played", gamesPlayed);

      // A duration of 0 is treated as unknown and left out.
      if (duration != 0L) {
         event.putFloat("game_duration", duration);
      }
      if (daysInstalled != Integer.MIN_VALUE) {
         event.putInt("days_installed", daysInstalled);
      }
      analytics.logEvent("game", event);
   }

   public void logInstall()
   {
      final Bundle b = new Bundle();
      b.putString("type", "install");
      analytics.logEvent("install", b);
   }

   public void logPurchase(String sku, int daysInstalled, int gamesPlayed)
   {
      final Bundle b = new Bundle();
      b.putString("sku", sku);
      b.putString("version", ProUtils.isProfessional() ? "2" : ProUtils.isPremium() ? "1" : "0");
      if (daysInstalled != Integer.MIN_VALUE) {
         b.putInt("days_installed", daysInstalled);
      }
      b.putFloat("games_played", gamesPlayed);
      analytics.logEvent("purchase", b);
   }

   public void logRatingRequested(final String answer)
   {
      final Bundle b = new Bundle();
      b.putString("answer", answer);
      b.putString("version", ProUtils.isProfessional() ? "2" : ProUtils.isPremium() ? "1" : "0");
      analytics.logEvent("ratingRequested", b);
   }

   public AlarmScheduler getAlarmScheduler()
   {
      return this.alarmScheduler;
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
      // Set first, because the alarm scheduler and analytics below are built from instance.
      instance = (ScrabbleApplication)getApplicationContext();

      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

      // At runtime shutdown, releases the camera held in CameraActivity.camera if there is one,
      // ignores any error from the release, and clears the field.
      Runtime.getRuntime().addShutdownHook(new Thread()
      {
         @Override
         public void run()
         {
            final Camera camera = CameraActivity.camera;
            if (camera == null) {
               return;
            }

            try {
               camera.release();
            }
            catch (Throwable th) {
               // ignore
            }

            CameraActivity.camera = null;
         }
      });

      this.alarmScheduler = new AlarmScheduler(instance);

      // Only created when the static field is still null, so an object that is already set is
      // kept.
      if (analytics == null) {
         analytics = FirebaseAnalytics.getInstance(instance);
      }

      DictionaryListCache.refreshDictionaryList(this, null, false);
      analytics.setAnalyticsCollectionEnabled(true);

      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
   }

   private AlarmScheduler alarmScheduler;
   public static FirebaseAnalytics analytics;
}
