/*
 * Sends a user report on a background thread: it builds a zip archive in memory holding the board
 * picture, an optional last-move grid and an info text, then posts it as a multipart form to a
 * fixed URL. On failure the reason kept in a static field is shown in a toast on the UI thread.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.session.SharedGameData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sk.valvalin.scorabble.ScrabbleApplication;

public abstract class ReportUploader {
	/**
	 * Set by uploadReport and read by showUploadResult; null means no detail is known.
	 */
	private static String lastError;
	private final static URL uploadUrl;
	private static final byte[] utf8Bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

	static {
		try {
			// A malformed URL becomes a RuntimeException, which makes the class fail to
			// initialize.
			uploadUrl = new URL(Hosts.url("https://reports.example/debug_upload/upload.php"));
		} catch (MalformedURLException e) {
			throw (new RuntimeException(e));
		}
	}


	// Packs the board picture, the last move and an info text into a zip archive in memory.
	private static ExposedByteArrayStream buildReportArchive(Bitmap photo, String playerName, String reportText, char[] leftBoard, int[] matrixList) {
		final AppPreferences appPrefs = AppPreferences.getInstance();
		// Example: set code "standard$en", inverse tiles off and colour mask 3 give
		// "img=standard$en=id0=cm3.png".
		final String boardPicFileName = String.format(Locale.getDefault(), "img=%s=id%d=cm%d.png",
			SharedGameData.loadInstance().getScrabbleSetCode(), appPrefs.isInverseTilesEnabled() ? 1 : 0, SharedGameData.loadInstance().getDetectBlanksInColorMask());

		// 2 << 20 is 2,097,152.
		ExposedByteArrayStream ret = new ExposedByteArrayStream(2 << 20);
		try (ZipOutputStream zip = new ZipOutputStream(ret)) {
			zip.putNextEntry(new ZipEntry(boardPicFileName));
			// PNG is lossless, so the quality argument 0 has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 0, zip);
			if (leftBoard != null) {
				zip.putNextEntry(new ZipEntry("img=last_move.txt"));
				DataOutputStream dos = new DataOutputStream(zip);
				dos.writeShort(0xFEFF);
				for (int i = 0; i < leftBoard.length; ++i) {
					char c = leftBoard[i];
					// Empty cells are written as '.'; each char is written as two bytes, high byte
					// first.
					if (c == '\0') {
						c = '.';
					}
					dos.writeChar(c);
					// Adds a newline after every 15th char, so 225 chars become 15 lines.
					if (i % 15 == 14) {
						dos.writeChar('\n');
					}
				}
			}
			zip.putNextEntry(new ZipEntry("img=info.txt"));
			// Written straight to the zip, before the writer, so these bytes open the info entry.
			zip.write(utf8Bom);
			// Closing this writer also closes the zip stream, which is why the info entry has to
			// be the last one.
			try (Writer info = new OutputStreamWriter(zip, StandardCharsets.UTF_8)) {
				info.write("Camera rotation=" + SharedState.rotation + "\n");
				info.write("Bottom side=" + SharedState.bottomSide + "\n");
				info.write("Camera mode=" + appPrefs.getCameraMode() + "\n");
				if (matrixList != null) {
					info.write("Grid={");
					for (int i = 0; i < matrixList.length; ++i) {
						info.write(String.valueOf(matrixList[i]));
						if (i + 1 < matrixList.length) {
							info.write(',');
						}
					}
					info.write("}\n");
				}
				info.write("Version=");
				try {
					final Context ctx = ScrabbleApplication.getInstance();
					final PackageInfo pckInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
					info.write(pckInfo.versionName);
				} catch (PackageManager.NameNotFoundException e) {
					info.write(e.toString());
				}
				info.write("\n");
				info.write("Reporter=" + playerName + "\n");
				info.write("Message=" + reportText + "\n");
			}
		} catch (IOException e) {
			throw (new RuntimeException(e));
		}
		return (ret);
	}

	private static void showUploadResult(Activity activity) {
		final String msg;
		if (lastError != null) {
			msg = activity.getString(R.string.uploadFailedDetail, lastError);
		} else {
			msg = activity.getString(R.string.uploadFailed);
		}
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	// Sends the archive as a multipart form and shows the outcome on the UI thread.
	private static void uploadReport(Bitmap photo, String playerName, String reportText, char[] leftBoard, int[] matrixList, Activity activity) {
		final String boundary = "FsGnPsPr89PuHZcW";

		// Cleared so an error from an earlier report is not shown for this one.
		lastError = null;
		boolean sent = false;
		ExposedByteArrayStream baos = buildReportArchive(photo, playerName, reportText, leftBoard, matrixList);

		try {
			final HttpURLConnection huc = (HttpURLConnection) uploadUrl.openConnection();
			huc.setRequestMethod("POST");
			huc.setDoOutput(true);
			huc.addRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			// ISO_8859_1 maps each char to one byte, so the array length matches the text length
			// used for the content length below.
			byte[] hdr = ("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"token\"\r\n"
				+ "\r\n"
				+ "YOUR_UPLOAD_TOKEN\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"debugdata\"; filename=\"debug.zip\"\r\n"
				+ "\r\n").getBytes(StandardCharsets.ISO_8859_1);
			byte[] footer = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1);
			// Fixed-length streaming needs the exact body size: header, zip bytes and footer
			// together.
			huc.setFixedLengthStreamingMode(hdr.length + baos.size() + footer.length);
			try (OutputStream os = huc.getOutputStream()) {
				os.write(hdr);
				// Only the first size() bytes are sent, since the buffer can be larger than the
				// data written.
				os.write(baos.getBuffer(), 0, baos.size());
				os.write(footer);
			}
			// Any code other than 200 counts as a failure and its status line becomes the error
			// text.
			if (huc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				lastError = "Server returned HTTP " + huc.getResponseCode() + " " + huc.getResponseMessage();
			} else {
				sent = true;
			}
		} catch (IOException e) {
			lastError = e.getMessage();
		}
		// Toasts must be shown on the UI thread. Only a failure is told: the caller has already
		// thanked the user for a report the server takes.
		if (!sent)
			activity.runOnUiThread(() -> showUploadResult(activity));
	}

	public static void sendReport(Activity activity, Bitmap photo, String playerName, String reportText, char[] leftBoard, int[] matrixList) {
		// Runs the upload off the calling thread, as Android does not allow network access on the
		// main thread.
		new Thread(() -> uploadReport(photo, playerName, reportText, leftBoard, matrixList, activity)).start();
	}
}
