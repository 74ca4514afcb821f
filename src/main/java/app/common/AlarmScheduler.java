/*
 * Schedules and cancels one exact, device-waking broadcast to ScrabbleAlarmReceiver. Both methods
 * pass the same PendingIntent, which the constructor builds once.
 */
package app.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sk.valvalin.scorabble.ScrabbleAlarmReceiver;

public class AlarmScheduler {
    private final AlarmManager alarmManager;

    private final PendingIntent alarmIntent;

    public AlarmScheduler(Context ctx) {
        alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntentObj = new Intent(ctx, ScrabbleAlarmReceiver.class);
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        alarmIntent = PendingIntent.getBroadcast(ctx, 0, alarmIntentObj, flags);
    }

    public void cancel() {
        alarmManager.cancel(alarmIntent);
    }

    /**
     * The argument is an elapsed-realtime timestamp (time since boot), not a delay and not
     * wall-clock time.
     */
    public void scheduleExact(long miliseconds) {
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, miliseconds, alarmIntent);
    }
}
