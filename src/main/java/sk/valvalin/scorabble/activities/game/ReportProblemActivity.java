/*
 * Lets the user send a report about board recognition. It shows the captured picture with the
 * detected board outline, a description field and an optional contact email. onCreate fills the
 * views from SharedState and preferences and wires the buttons. Sending needs a network connection
 * and a stored agreement. ReportUploader then receives the picture, text, email and shared
 * recognition data, and the screen closes. The email is kept in preferences, and onPause removes
 * it there when the checkbox is left unticked.
 */
package sk.valvalin.scorabble.activities.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.binding.GameDialogBinding;

import app.common.AppPreferences;
import app.common.ReportUploader;
import app.common.SharedState;
import app.common.StringIds;

import app.base.OrientationAwareActivity;

import sk.valvalin.scorabble.activities.scoring.CameraSurfaceLayout;
import sk.valvalin.scorabble.jni.RecognizerJni;

public class ReportProblemActivity extends OrientationAwareActivity {
    private GameDialogBinding binding;
    private final AppPreferences settings = AppPreferences.getInstance();

    private Bitmap bitmap;
    private String emailAddress;

    private void sendReport() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network or an unconnected one each end in a toast, with
        // nothing sent.
        if (cm == null || cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(this, StringIds.noConnection, Toast.LENGTH_SHORT).show();
        } else {
            final boolean reportPictureAgreementGiven =
                    settings.isReportPictureAgreementGiven();
            if (!reportPictureAgreementGiven) {
                // Accepting the dialog stores the agreement and calls sendReport again. Cancel
                // just closes the dialog.
                new AlertDialog.Builder(this).setTitle(StringIds.reportAgreementTitle).setMessage(StringIds.reportAgreementMessage).setPositiveButton(StringIds.reportAgreementAccept, (dialog, which) -> onConfirmSend(dialog, which)).setNegativeButton(StringIds.cancel, null).show();
            } else {
                // emailAddress holds the address from the email dialog. It is sent only while the
                // checkbox is ticked, otherwise null.
                final String email = binding.checkBox.isChecked() ? emailAddress : null;
                ReportUploader.sendReport(this, bitmap, email, binding.inputField.getText().toString(), SharedState.oldLetters, SharedState.grid);
                Toast.makeText(this, StringIds.reportSent, Toast.LENGTH_SHORT).show();
                // The screen closes as soon as the report has been handed to the uploader.
                super.finish();
            }
        }
    }

    private void onConfirmSend(DialogInterface dialog, int which) {
        // The retry repeats the whole send, including the connectivity check.
        settings.acceptReportPictureAgreement();
        settings.commitEditor();
        sendReport();
    }

    private void clearProblemText(View view) {
        // Replaces whatever the user typed with the default text.
        binding.inputField.setText(StringIds.reportDefaultText);
    }

    private void insertFirstLabel(View view) {
        // The label and colon replace the whole text, with the caret placed after them.
        final String firstLabel = super.getString(StringIds.reportFirstLabel) + ": ";
        binding.inputField.setText(firstLabel);
        binding.inputField.setSelection(firstLabel.length());
        binding.inputField.requestFocus();
    }

    private void insertSecondLabel(View view) {
        final String secondLabel = super.getString(StringIds.reportSecondLabel) + ": ";
        binding.inputField.setText(secondLabel);
        binding.inputField.setSelection(secondLabel.length());
        binding.inputField.requestFocus();
    }

    private void onSendClicked(View view) {
        sendReport();
    }

    private void onEmailEntered(EditText editText, DialogInterface dialog) {
        emailAddress = editText.getText().toString();
        binding.checkBox.setChecked(!TextUtils.isEmpty(emailAddress));
        updateCheckboxText();
        settings.setReportPictureEmail(emailAddress);
        settings.commitEditor();
    }

    private void showEmailDialog(View view) {
        // The click has already toggled the checkbox. Unticking therefore opens no dialog and
        // keeps the address for a later tick.
        if (!binding.checkBox.isChecked()) {
            return;
        }
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setText(emailAddress);
        editText.requestFocus();
        final TextView textView = new TextView(this);
        textView.setTextColor(0xff555555);
        textView.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
        textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        new AlertDialog.Builder(this).setTitle(StringIds.emailDialogTitle).setView(editText)
                .setPositiveButton(StringIds.ok, null).setOnDismissListener(dialog -> onEmailEntered(editText, dialog)).show();
    }

    private void updateCheckboxText() {
        String label = super.getString(StringIds.includeEmailLabel);
        // The address is appended to the label only when one is set.
        if (!TextUtils.isEmpty(emailAddress)) {
            label += " (" + emailAddress + ")";
        }
        binding.checkBox.setText(label);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = GameDialogBinding.inflate(super.getLayoutInflater(), null, false);
        super.setContentView(binding.getRoot());

        final Intent intent = super.getIntent();
        // When the caller passes this extra, the picture section is hidden and a prefilled message
        // is fully selected, so typing replaces it.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(".isBoardNotFound")) {
            binding.pictureSection.setVisibility(View.GONE);
            final String message = super.getString(StringIds.boardNotFoundText);
            binding.inputField.setText(message);
            binding.inputField.setSelection(0, message.length());
        }
        emailAddress = settings.getReportPictureEmail();
        binding.checkBox.setChecked(!TextUtils.isEmpty(emailAddress));
        updateCheckboxText();
        // The reference is read once here; the outline below uses SharedState.grid directly on
        // each layout.
        this.bitmap = SharedState.bitmap;
        binding.imageView.setImageBitmap(bitmap);
        binding.firstButton.setOnClickListener(view -> clearProblemText(view));
        binding.thirdButton.setOnClickListener(view -> insertFirstLabel(view));
        binding.secondButton.setOnClickListener(view -> insertSecondLabel(view));
        binding.scrabbleButton.setOnClickListener(view -> onSendClicked(view));
        binding.checkBox.setOnClickListener(view -> showEmailDialog(view));
        // Without grid corners there is no outline, so the overlay view is never added.
        if (SharedState.grid == null) {
            return;
        }

        // Outline of the detected board drawn over the picture
        final View polygonView = new View(this) {
            private final Paint paint = CameraSurfaceLayout.createStrokePaint(getResources());
            private final Matrix matrix = new Matrix();
            private final Path path = new Path();

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                canvas.drawPath(path, paint);
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // The path depends on the view size, so it is rebuilt only when the layout
                // changed.
                if (!changed) {
                    return;
                }
                path.rewind();
                // grid holds four x,y corner pairs. The closed path starts at the fourth corner
                // and runs through the other three back to it.
                path.moveTo(SharedState.grid[6], SharedState.grid[7]);
                path.lineTo(SharedState.grid[0], SharedState.grid[1]);
                path.lineTo(SharedState.grid[2], SharedState.grid[3]);
                path.lineTo(SharedState.grid[4], SharedState.grid[5]);
                path.lineTo(SharedState.grid[6], SharedState.grid[7]);
                matrix.reset();
                // The corners are in recognizer image coordinates. They are rotated about the
                // centre of the imageSize square, then scaled to the view's width and height.
                matrix.postRotate(SharedState.rotation, RecognizerJni.imageSize / 2f, RecognizerJni.imageSize / 2f);
                matrix.postScale((float) getWidth() / RecognizerJni.imageSize, (float) getHeight() / RecognizerJni.imageSize);
                path.transform(matrix);
            }
        };
        binding.ratioFrame.addView(polygonView);
    }

    @Override
    protected void onPause() {
        // Leaving with the box unticked forgets the address both here and in preferences.
        if (emailAddress != null && !binding.checkBox.isChecked()) {
            emailAddress = null;
            updateCheckboxText();
            settings.setReportPictureEmail(emailAddress);
            settings.commitEditor();
        }
        super.onPause();
    }
}
