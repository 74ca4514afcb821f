/*
 * Raises an alarm on each broadcast according to the ringer mode: nothing when the phone is
 * silent, a 500 ms vibration in vibrate mode, and otherwise the raw alarm sound played under a
 * partial wake lock.
 */
package sk.valvalin.scorabble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;

import app.common.RawIds;

public class ScrabbleAlarmReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(final Context context, final Intent intent)
   {
      final AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
         return;
      }

      if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
         Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
         v.vibrate(500);
      }
      else
      {
         final MediaPlayer mediaPlayer = MediaPlayer.create(context, RawIds.alarmSound);
         mediaPlayer.start();

         final PowerManager pm =
                 (PowerManager) context.getSystemService(Context.POWER_SERVICE);
         final PowerManager.WakeLock wl =
                 pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "scorable:words-counter");
          //Acquire the lock
          wl.acquire(600000);
         // The player and the lock are both held until the sound ends; the listener then releases
         // the player first and the lock after it.
         mediaPlayer.setOnCompletionListener((mp) -> releasePlayerAndLock(mediaPlayer, wl, mp));
      }
   }

   private static void releasePlayerAndLock(final MediaPlayer mediaPlayer, final PowerManager.WakeLock wl, final MediaPlayer mp) {
      mediaPlayer.release();
      //Release the lock
      wl.release();
   }
}
