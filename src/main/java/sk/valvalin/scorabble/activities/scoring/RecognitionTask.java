/*
 * Runs board recognition in the background through RecognizerJni: doInBackground calls recognize,
 * which loads the image, detects a 15x15 grid, publishes a preview bitmap and the grid to
 * SharedState, and reports progress 1. It then rotates the grid to match the camera angle and the
 * board's bottom side and runs OCR into results. grid and results are protected fields that
 * subclasses read; grid is left null when no board or no OCR result was found. Failures are kept
 * in error, and finishRecognition then either shows errorDialog or rethrows the error.
 */
package sk.valvalin.scorabble.activities.scoring;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.board2.BoardLayout;
import app.board2.Tileset;
import app.common.AppPreferences;
import app.common.ProUtils;
import app.common.SharedState;
import app.common.StringIds;
import app.session.SharedGameData;

import java.nio.ByteBuffer;
import java.util.Arrays;

import sk.valvalin.scorabble.RecognitionResult;
import sk.valvalin.scorabble.jni.RecognizerJni;

/**
 * Recognition task controlling the jni methods of image processing
 * <p/>
 * Uses RecognizerJni.setImage(), process1Grid(), process2Ocr() ...
 */
public abstract class RecognitionTask extends AsyncTask<Void, Integer, Void>
{
	private final byte[] imageData;
	/**
	 * Path to jpeg file with image.
	 */
	private final String imagePath;
	/**
	 * Holds width and height, and is all zeros when none was given.
	 */
	private final int[] imageSize;
	private final int format;
	private final char[] alphabet;
	private final CameraSurfaceLayout.Side direction;
	private final Rect cropRect;
	private final BoardLayout boardLayout;
	private final int angle;

	private final AlertDialog errorDialog;

	/**
	 * Written in the background by recognize and read afterwards by finishRecognition.
	 */
	private Exception error;

	protected RecognitionResult[] results;
	protected int[] grid;

	public RecognitionTask(Context ctx, byte[] data, String jpegFile, int[] size, Rect cropRect, int format, char[] alphabet, CameraSurfaceLayout.Side direction, BoardLayout boardLayout, int angle)
	{
		//Either, not both
		if((jpegFile != null) == (data != null))
		{
			throw new RuntimeException("Either data or jpegFile should be not-null");
		}
		// Built with the caller's context here, so finishRecognition can show it later without
		// needing a context.
		errorDialog = new AlertDialog.Builder(ctx)
				.setMessage("Error during recognition: please report the picture if you can")
				.setPositiveButton(StringIds.ok, null)
				.create();
		this.imageData = data;
		this.imagePath = jpegFile;
		this.imageSize = size == null ? new int[2] : size;
		this.cropRect = cropRect == null ? new Rect(0, 0, 0, 0) : cropRect;
		this.format = format;
		this.alphabet = alphabet;
		this.direction = direction;
		this.boardLayout = boardLayout;
		this.angle = angle;
	}

	protected Void recognize(Void... params)
	{
		// Cleared first so only a failure from this run is reported.
		error = null;
		AppPreferences appPreferences = AppPreferences.getInstance();
		try
		{
			ByteBuffer dataCopy = null;
			if(imageData != null)
			{
				// The bytes are copied into a direct buffer, whose memory native code can address.
				dataCopy = ByteBuffer.allocateDirect(imageData.length);
				dataCopy.put(imageData);
			}
			// Any format other than NV21 is passed on as YV12.
			int imgFormat = format == ImageFormat.NV21 ? RecognizerJni.YUV420_NV21 : RecognizerJni.YUV420_YV12;
			RecognizerJni.setImage(imagePath, dataCopy, imageSize[0], imageSize[1], imageSize[0], imgFormat, cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
			if(isCancelled())
			{
				return null;
			}
			//detect board grid
			long t1 = System.nanoTime();
			// If no grid is detected, the run ends with grid null, and results is not set by this
			// run.
			grid = RecognizerJni.process1Grid(15, 15);
			Log.d("RecognizeTask", "process1Preview trval " + ((System.nanoTime() - t1) / 1000000) + ", grid=" + Arrays.toString(grid));
			//show first photo, save grid
			SharedState.bitmap = RecognizerJni.getAndroidBitmap(angle);
			SharedState.grid = grid;
			SharedState.rotation = angle;
			SharedState.bottomSide = direction;
			if(isCancelled())
			{
				return null;
			}
			if(grid == null)
			{
				return null;
			}
			publishProgress(1);
			//recognize tiles
			SharedState.oldLetters = alphabet;
			int angleStatus;
			// Each 90 degrees of rotation adds 2 steps, and the bottom side adds more steps; for
			// example, angle 90 with side TOP gives 2 + 4 = 6, and BOTTOM or any other side adds
			// nothing.
			switch (angle)
			{
				case 90:
					angleStatus = 2;
					break;
				case 180:
					angleStatus = 4;
					break;
				case 270:
					angleStatus = 6;
					break;
				default:
					angleStatus = 0;
			}
			switch (direction)
			{
				case TOP:
					angleStatus += 4;
					break;
				case LEFT:
					angleStatus += 6;
					break;
				case RIGHT:
					angleStatus += 2;
					break;
			}
			ProUtils.rotateArray(grid, angleStatus);
			long t2 = System.nanoTime();
			int initialColorMask = SharedGameData.loadInstance().getDetectBlanksInColorMask();
			// A one-element array lets the native OCR write back an updated mask.
			int[] colorMask = new int[]{initialColorMask};
			Tileset tileSet = boardLayout.tileset;
			RecognizerJni.initTileSet(tileSet.name, tileSet.letters, tileSet.points, tileSet.counts[0]);
			this.results = RecognizerJni.process2Ocr(grid, alphabet, appPreferences.isInverseTilesEnabled(), colorMask);
			//the recognizer may update the color mask
			if(colorMask[0] != initialColorMask)
			{
				SharedGameData.loadInstance().setDetectBlanksInColorMask((byte) colorMask[0]);
				SharedGameData.loadInstance().save();
			}
			Log.d("RecognizeTask", "process2Ocr trval " + ((System.nanoTime() - t2) / 1000000) + " ms, " + (results == null ? "bez vysledku" : "s vysledkom"));
			if(results == null)
			{
				// A failed OCR also clears grid, so callers can treat grid == null as failure.
				grid = null;
			}
			else
			{
				for(int i = 0; i < results.length; i++)
				{
					if(results[i] != null)
						Log.d("RecognizeTask", "ocrInfo[" + i + "]=" + results[i]);
				}
			}
		}
		catch (Exception e)
		{
			error = e;
			// Every exception is kept and logged, but it goes to Crashlytics only when reporting
			// is enabled.
			if(appPreferences.isReportingEnabled())
			{
				FirebaseCrashlytics.getInstance().recordException(error);
			}
			Log.e("RecognizeTask", "Chyba", error);
		}
		return null;
	}

	protected void finishRecognition(Void aVoid)
	{
		super.onPostExecute(aVoid);
		if(error != null)
		{
			// With reporting disabled, the stored error is rethrown, wrapped, on the thread that
			// calls this method. Otherwise the dialog appears unless the task was cancelled.
			if(!AppPreferences.getInstance().isReportingEnabled())
			{
				throw new RuntimeException(error);
			}
			if(!isCancelled())
			{
				errorDialog.show();
			}
		}
	}

	@Override
	protected Void doInBackground(Void[] voids)
	{
		// Delegates to recognize, which catches its own exceptions and always returns null.
		return recognize(voids);
	}
}
