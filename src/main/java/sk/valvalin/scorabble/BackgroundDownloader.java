/*
 * A started service that downloads URLs to local files one after another on a single background
 * thread, with one notification per request. onStartCommand reads the URL, target path and
 * description extras, shows an indeterminate notification when notifications are allowed, and adds
 * the URL to the static pendingUrls queue. It then posts the download and a stopSelf(startId) to
 * the worker handler. The handler runs posted tasks in order on one HandlerThread, so downloads
 * never overlap and each stop request runs only after its download. downloadFile removes the URL
 * from pendingUrls when it finishes or fails, which is what isPending reports on.
 */
package sk.valvalin.scorabble;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.common.DrawableIds;
import app.common.StringIds;

public class BackgroundDownloader extends Service {
    /**
     * Static, so it is shared by every instance of the service in the process; a concurrent queue
     * because URLs are added on the main thread and removed on the worker thread. A URL requested
     * twice is held twice, and it stays pending until both copies are removed.
     */
    private static final Queue pendingUrls = new ConcurrentLinkedQueue<>();

    /**
     * True from the moment onStartCommand queues the URL until downloadFile finishes with it,
     * including while it waits behind earlier downloads; matching uses String equals.
     */
    public static boolean isPending(String url) {
        return pendingUrls.contains(url);
    }

    /**
     * Created in onCreate from the worker thread's looper; every download and stop request is
     * posted here.
     */
    private Handler workerHandler;
    private HandlerThread workerThread;
    private NotificationManagerCompat notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = NotificationManagerCompat.from(this);
        workerThread = new HandlerThread("bg-downloader");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        // quitSafely still runs tasks that are already due, then lets the thread end.
        workerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every request gets its own notification id
        final int notificationId = 555567 + (requestCount++);

        final String url = intent.getStringExtra("sk.valvalin.scorabble.BackgroundDownloader.url");
        final String absoluteFilePath = intent.getStringExtra("sk.valvalin.scorabble.BackgroundDownloader.file");
        final String contentDescription = intent.getStringExtra("sk.valvalin.scorabble.BackgroundDownloader.contentDesc");
        // A null builder marks a request without notifications, and every progress or result
        // update in downloadFile checks for it.
        final NotificationCompat.Builder builder = this.notificationManager.areNotificationsEnabled() ?
                new NotificationCompat.Builder(BackgroundDownloader.this, "scorable_channel_id") : null;

        if (builder == null) {
            Log.w("BackgroundDownloader", "onStartCommand: Showing notifications is disabled by user");
        } else {
            // From API 26 on, a notification needs an existing channel, so it is created once, the
            // first time it is missing.
            if (Build.VERSION.SDK_INT >= 26 && this.notificationManager.getNotificationChannel("scorable_channel_id") == null) {
                NotificationChannel nc = new NotificationChannel("scorable_channel_id",
                        "Scorable", NotificationManager.IMPORTANCE_DEFAULT);
                this.notificationManager.createNotificationChannel(nc);
            }

            // From API 23 on, the PendingIntent is made immutable; it wraps an empty Intent.
            int pendingIntentFlags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
            builder
                    .setContentTitle(BackgroundDownloader.this.getString(StringIds.downloadingTitle, contentDescription))
                    .setAutoCancel(false)
                    .setContentIntent(PendingIntent.getActivity(BackgroundDownloader.this,
                            0, new Intent(), pendingIntentFlags, null))
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(super.getResources(),
                            DrawableIds.downloadLargeIcon, null))
                    .setOngoing(true)
                    .setProgress(1, 0, true);

            this.notificationManager.notify(notificationId, builder.build());
        }

        // Added before posting, so isPending is true at once, even while earlier downloads still
        // run.
        pendingUrls.add(url);
        workerHandler.post(() -> downloadFile(url, notificationId, builder, absoluteFilePath, contentDescription));
        // Stops the service once the newest request is done.
        workerHandler.post(() -> stopSelf(startId));
        // The service is not restarted after being killed, and any queued downloads are then
        // dropped.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadFile(final String url, final int notificationId, final NotificationCompat.Builder builder,
                              final String absoluteFilePath, final String contentDescription) {
        final HttpURLConnection connection;
        final int size;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // On a non-OK status, the notification is removed instead of being turned into a
            // failure notice.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("BackgroundDownloader", "onStartCommand: " +
                        "Response code = " + connection.getResponseCode());
                pendingUrls.remove(url);
                this.notificationManager.cancel(notificationId);
                return;
            }
            // -1 when the server sends no length; the progress bar then stays indeterminate.
            size = connection.getContentLength();
        } catch (IOException ex) {
            Log.e("BackgroundDownloader",
                    "onStartCommand: Unable to open connection to " + url, ex);
            pendingUrls.remove(url);
            if (builder != null) {
                this.notificationManager.notify(notificationId, builder
                        .setContentTitle(super.getString(StringIds.downloadFailedTitle))
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setOngoing(false)
                        .setProgress(0, 0, false)
                        .build());
            }
            return;
        }

        // Both streams are closed on every exit from this block; FileOutputStream overwrites any
        // existing file at the path.
        try (InputStream inputStream = connection.getInputStream();
             final OutputStream output = new FileOutputStream(absoluteFilePath)) {
            final byte[] buffer = new byte[8192];
            int total = 0;
            int count;
            // Starting at 0 makes the first chunk always update the notification; after that,
            // updates come at most once per second.
            long lastNotificationUpdate = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                total += count;
                output.write(buffer, 0, count);
                final long now = System.currentTimeMillis();
                if (builder != null && now - lastNotificationUpdate >= 1000) {
                    this.notificationManager.notify(notificationId, builder
                            .setProgress(size, total, size == -1)
                            .build());
                    lastNotificationUpdate = now;
                }
            }
        } catch (IOException ex) {
            Log.e("BackgroundDownloader",
                    "onStartCommand: Error while reading from " + connection.getURL(), ex);
            pendingUrls.remove(url);
            if (builder != null) {
                this.notificationManager.notify(notificationId, builder
                        .setContentTitle(super.getString(StringIds.downloadFailedTitle))
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setOngoing(false)
                        .setProgress(0, 0, false)
                        .build());
            }
            return;
        } catch (Throwable th) {
            pendingUrls.remove(url);
            if (builder != null) {
                this.notificationManager.notify(notificationId, builder
                        .setContentTitle(super.getString(StringIds.downloadFailedTitle))
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setOngoing(false)
                        .setProgress(0, 0, false)
                        .build());
            }
            throw th;
        }

        // Reached only after the whole body has been copied and both streams closed.
        pendingUrls.remove(url);
        if (builder != null) {
            this.notificationManager.notify(notificationId, builder
                    .setContentTitle(super.getString(StringIds.downloadCompletedTitle, contentDescription))
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false)
                    .setProgress(0, 0, false)
                    .build());
        }
    }
    private static int requestCount;
}
