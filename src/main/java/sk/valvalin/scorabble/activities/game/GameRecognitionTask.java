/*
 * Runs board recognition for GameActivity. A progress dialog is shown before the work and
 * dismissed on finish or cancel. On finish the photo file is deleted, then the activity receives
 * either the results or a failure callback with a toast.
 */
package sk.valvalin.scorabble.activities.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.widget.Toast;

import app.board2.BoardLayout;
import app.common.StringIds;

import sk.valvalin.scorabble.activities.scoring.CameraSurfaceLayout;
import sk.valvalin.scorabble.activities.scoring.RecognitionTask;

class GameRecognitionTask extends RecognitionTask {

    /**
     * Used as the dialog context and as the target for the results and failure callbacks.
     */
    final GameActivity gameActivity;

    /**
     * Created only in onPreExecute; both finishRecognition and handleCancel dismiss it.
     */
    private ProgressDialog progressDialog;

    GameRecognitionTask(GameActivity gameActivity, Context context, byte[] data, String jpegFile, int[] size, Rect cropRect, int format, char[] alphabet, CameraSurfaceLayout.Side direction, BoardLayout boardLayout, int angle) {
        super(context, data, jpegFile, size, cropRect, format, alphabet, direction, boardLayout, angle);
        this.gameActivity = gameActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(gameActivity);
        progressDialog.setMessage(gameActivity.getString(StringIds.recognizing));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Completion goes through finishRecognition, so the base class's handling runs before this
        // class's cleanup.
        finishRecognition(result);
    }

    @Override
    protected void finishRecognition(Void result) {
        super.finishRecognition(result);

        progressDialog.dismiss();

        // The photo is deleted before the outcome is checked, so it is removed on success and
        // failure alike.
        gameActivity.photoFile.delete();

        // results comes from the base class; null is treated as a failed recognition.
        if (results == null) {
            Toast.makeText(gameActivity, StringIds.recognitionFailed, Toast.LENGTH_SHORT).show();
            gameActivity.onRecognitionFailed();
        } else {
            gameActivity.showRecognitionResults(results);
        }
    }

    @Override
    protected void onCancelled(Void result) {
        handleCancel(result);
    }

    protected void handleCancel(Void aVoid) {
        super.onCancelled(aVoid);

        progressDialog.dismiss();
    }
}
