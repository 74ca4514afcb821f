package app.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.common.AppPreferences;
import app.common.StringIds;
import app.session.SharedGameData;
import app.board2.BoardLayout;
import app.ui.GradientBackgroundDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Orchestrates sharing of a game. */
public abstract class ShareHelper {

    /** Callback for the alert dialog, when sharing is confirmed. */
    private static void onShareConfirmed(Activity activity, DialogInterface dialog, int which) {
        startShare(activity);
    }

    /**
     * Sends the image out to OS's sharing functionality.
     * @param progress The progress dialog, which is now finished.
     * @param activity The app.
     * @param image The image to share.
     */
    private static void sendImage(ProgressDialog progress, Activity activity, File image) {
        // Dismissing fires the dismiss listener set in startShare, which cancels the task's
        // future. The task has already posted this call by then.
        progress.dismiss();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(StringIds.share_subject));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The authority must match a FileProvider declared for the app, and the file must lie in
        // one of its configured paths. Otherwise getUriForFile throws IllegalArgumentException.
        final Uri photoUri = FileProvider.getUriForFile(activity, "com.scorabble.app.sharing.images", image);
        intent.putExtra(Intent.EXTRA_STREAM, photoUri);
        // The URI is also granted to every package that can receive the send, because the chooser
        // wraps the intent.
        for (final ResolveInfo resInfo : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            activity.grantUriPermission(resInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Rendering task. Performed in a thread.
     * To access the UI runs onUiThread().
     * @param activity The app.
     * @param board The board fragment.
     * @param output The output image.
     * @param progress The progress dialog to control.
     */
    private static void renderAndSave(Activity activity, ShareBlock board, File output, ProgressDialog progress) {
        final ShareBlock footer = new FooterBlock(activity);
        final ShareBlock scores = new ScoresBlock(activity);

        // The board plus a 10 pixel margin above and below.
        final int boardHeight = board.getHeight() + 10 + 10;
        final int scoresAndFooterHeight = scores.getHeight() + footer.getHeight();

        // Render an image to target
        final Bitmap photo = Bitmap.createBitmap(board.getWidth() + 10 + 10 + scores.getWidth(), Math.max(boardHeight, scoresAndFooterHeight), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(photo);

        /* Draw background covering everything */
        final GradientBackgroundDrawable bg = new GradientBackgroundDrawable(activity, null, canvas.getWidth() - scores.getWidth() / 2);
        bg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bg.draw(canvas);

        /* Draw board on top */
        canvas.save();
        // When scores and footer are taller, the board is centred against them. Otherwise it gets
        // a 10 pixel top margin. With 1000 against 770, top is 115 + 10 = 125.
        final int top = Math.max(0, (scoresAndFooterHeight - boardHeight) / 2) + 10;
        canvas.clipRect(10, top, board.getWidth() + 10, board.getHeight() + top);
        canvas.translate(10, top);
        board.draw(canvas);
        canvas.restore();

        /* Draw scores next to it */
        canvas.save();
        // The scores start at y 0, right of the board and both its margins.
        canvas.translate(board.getWidth() + 10 + 10, 0);
        scores.draw(canvas);
        canvas.restore();

        /* Draw footer in place */
        canvas.save();
        // The footer is anchored to the bottom-right corner of the image.
        canvas.translate(photo.getWidth() - footer.getWidth(), photo.getHeight() - footer.getHeight());
        footer.draw(canvas);
        canvas.restore();

        // Save the image to disk
        try (final FileOutputStream out = new FileOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 0/* ignored for PNG */, out);
        } catch (IOException e) {
            // The task is a Runnable, so the exception is wrapped unchecked. sendImage is then not
            // called, and the progress dialog is closed.
            activity.runOnUiThread(progress::dismiss);
            throw new RuntimeException(e);
        }

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // The progress dialog was dismissed: the share is cancelled.
            return;
        }

        // Switch to UI thread and send it using OS sharing functionality
        activity.runOnUiThread(() -> sendImage(progress, activity, output));
    }

    /**
     * Dismiss callback for dialog.
     * @param future The future holding the rendering task.
     * @param dialog The progress dialog now dismissed.
     */
    private static void cancelRender(Future<?> future, DialogInterface dialog) {
        future.cancel(true);
    }

    /**
     * Shows confirmation to share unfinished game, and if confirmed,
     * calls {@link #startShare(Activity)} to start sharing.
     * @param activity The app.
     */
    public static void share(final Activity activity) {
        // Only a game still in progress asks for confirmation first.
        if (AppPreferences.getInstance().isGameInProgress()) {
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setMessage(StringIds.share_unfinished_game)
                    .setPositiveButton(StringIds.confirm_button, (dialog, which) -> onShareConfirmed(activity, dialog, which))
                    .setNegativeButton(StringIds.cancel_button, null)
                    .show();
        } else {
            startShare(activity);
        }
    }

    /**
     * Starts rendering and sharing the game.
     * @param activity The app.
     */
    private static void startShare(final Activity activity) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(StringIds.share_preparing));
        progress.show();

        final BoardLayout boardLayout = BoardLayout.fromCode(SharedGameData.loadInstance().getScrabbleSetCode());

        // All share images go into one cache subdirectory, which is emptied before each share.
        final File outputDir = new File(activity.getCacheDir(), "shares");
        outputDir.mkdirs();

        // Remove all files for a clean start
        final File[] shares = outputDir.listFiles();
        if (shares != null) {
            for (File f : shares) {
                f.delete();
            }
        }

        // The name has minute resolution, so two shares in the same minute get the same file name.
        final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
        final File image = new File(outputDir, "scrabble-" + sdf.format(new Date()) + ".png");
        // The board block is built here with the activity context. The footer and scores blocks
        // are built on the worker thread.
        final ShareBlock board = new BoardBlock(activity, boardLayout);

        final ExecutorService pool = Executors.newSingleThreadExecutor();
        // Rendering and saving run on a single worker thread, off the UI thread.
        final Future<?> future = pool.submit(() -> renderAndSave(activity, board, image, progress));
        pool.shutdown();

        /* Cancel the rendering task when dismissed! */
        progress.setOnDismissListener(dialog -> cancelRender(future, dialog));
    }
}
