/*
 * Draws an on-screen keyboard from the tileset's alternates table and reports key presses to a
 * listener. Each row of that table is a run of character pairs: the primary label, then the
 * secondary label typed on long press. layoutKeys runs whenever the size or tileset changes and
 * caches the key rectangles, text metrics and icon paths; onDraw only paints from that cache.
 * onTouchEvent maps touches to keys through their hit bounds and drives the listener together with
 * a delayed long-press runnable. Until setTileSet supplies a tileset, drawing and touch handling
 * return immediately.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.board2.Tileset;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends View {

	private final Paint paint = new Paint();
	private final RectF tmpRect = new RectF();
	private final List<Key> keys = new ArrayList<>();
	/**
	 * Index of the key the current gesture went down on; a special key only reports key-up if the
	 * finger is released over this same index.
	 */
	private int downKeyIndex;
	/**
	 * Index into keys of the highlighted key, or -1 when none is highlighted.
	 */
	private int pressedIdx = -1;
	private float primaryTextOffset;
	private float secondaryTextOffset;
	private TextMetrics primaryMetrics, primaryLongMetrics;
	private TextMetrics secondaryMetrics, secondaryLongMetrics;
	private final Path checkPath = new Path();
	private float checkStrokeWidth;
	private final Path backspacePath = new Path();
	private final Path backspaceCrossPath = new Path();
	float backspaceStrokeWidth;
	private final Path spacePath = new Path();
	private float spaceStrokeWidth;
	private final Path spaceFillPath = new Path();
	private Vibrator vibrator;
	private AudioManager audioManager;
	/**
	 * Last character reported to the listener in this gesture, so sliding within one key, or back
	 * onto it, does not type it again.
	 */
	private char lastChar;
	private LongPressCallback longPressTask;
	private boolean shifted;
	/**
	 * 1 = gesture began outside any key, 2 = began on space, backspace, return or a zero label, 3
	 * = began on a character key, which allows slide typing.
	 */
	private int touchMode;

	private Tileset tileSet;
	private OnCustomKeyListener keyListener;

	public static interface OnCustomKeyListener {
		void onKeyDown(char key);

		void onKeyUp();

		void onKeyTyped(char key);
	}

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initServices();
	}

	/**
	 * i selects the column within each pair (0 primary, 1 secondary). Each label is measured at 80
	 * px, and the size is scaled so the widest label fits maxWidth and the font height fits
	 * maxHeight. Example: widest 100 px, font height 93 px, maxWidth 85, maxHeight 50 gives scales
	 * 0.85 and 0.538, so the text size is 80 × 0.538 ≈ 43. If no label matches, maxWidthPx stays
	 * 0, the float division yields Infinity, and only the height limit applies.
	 */
	private TextMetrics createMetrics(int i, boolean longLabels, float maxWidth, float maxHeight) {
		Paint p = new Paint();
		float initialTextSize = 80f;
		p.setTextSize(initialTextSize);
		int maxWidthPx = 0;
		for (char[] line : tileSet.alternates) {
			for (int j = 0; j < line.length; j += 2) {
				char ch = line[j + i];
				// Characters below '\n' (such as '\b') and the space are drawn as icons or not at
				// all, so they must not affect text size.
				if (ch < '\n' || ch == ' ') {
					continue;
				}
				String label = Tileset.expansionOf(ch);
				// Single-character and longer expansions are sized separately, so a long label
				// does not shrink every single letter.
				if (longLabels == (label.length() != 1)) {
					maxWidthPx = Math.max(maxWidthPx, (int) p.measureText(label));
				}
			}
		}
		float fontHeight = -p.ascent() + p.descent();
		float wScale = maxWidth / maxWidthPx;
		float hScale = maxHeight / fontHeight;
		float scale = Math.min(wScale, hScale);
		// The baseline offset is the ascent's share of the font height applied to maxHeight, i.e.
		// the distance from the top of the text box to the baseline.
		return new TextMetrics(scale * p.getTextSize(), -p.ascent() / fontHeight * maxHeight);
	}

	/**
	 * Returns the first key whose hit bounds contain the point, or -1. Hit bounds extend half a
	 * gap beyond the visual key, so touches in the gaps still land on a key.
	 */
	private int keyIndexAt(float x, float y) {
		for (int i = 0; i < keys.size(); i++) {
			Key key = keys.get(i);
			if (key.hitBounds.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	private void initServices() {
		// In the layout editor a fixed tileset is loaded for preview and the system services are
		// not fetched.
		if (isInEditMode()) {
			/* Dummy implementation during GUI editing */
			setTileSet(Tileset.getTileset("sk"));
		}
		else {
			vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			audioManager = (AudioManager) (getContext().getSystemService(Context.AUDIO_SERVICE));
		}
	}

	/**
	 * Needs both a tileset and a non-zero size; setTileSet can arrive before the first layout, and
	 * the call from onSizeChanged then completes the work.
	 */
	private void layoutKeys(int w, int h) {
		if (tileSet == null || w == 0 || h == 0) {
			return;
		}

		int rows = tileSet.alternates.length;
		// 90% of the height is split among the key rows and 10% among rows + 1 gaps. Example: h =
		// 400 with 4 rows gives kh = 90 and vertGap = 8.
		float kh = .9f * h / rows;
		float vertGap = .1f * h / (rows + 1);

		int maxKeysInRow = 0;
		for (int i = 0; i < rows; i++) {
			maxKeysInRow = Math.max(maxKeysInRow, tileSet.alternates[i].length);
		}
		// Rows hold pairs, so half the longest array length is the largest key count in a row.
		maxKeysInRow /= 2;

		float horGap = Math.min(vertGap, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics()));

		// Key width fills the width after n + 1 gaps. Example: w = 1080, 10 keys, horGap 6 gives
		// kw = (1080 − 66) / 10 = 101.4.
		float kw = (w - horGap * (maxKeysInRow + 1)) / maxKeysInRow;
		float horizMargin = horGap / 2;
		float vertMargin = vertGap / 2;
		float minTextWidth = 0.85f * kw;
		float minTextHeight = 0.50f * kh;
		float minLongTextHeight = 0.35f * kh;
		primaryTextOffset = minLongTextHeight;
		secondaryTextOffset = 0.05f * kh;
		primaryMetrics = createMetrics(0, false, minTextWidth, minTextHeight);
		primaryLongMetrics = createMetrics(0, true, minTextWidth, minTextHeight);
		secondaryMetrics = createMetrics(1, false, minTextWidth, minLongTextHeight);
		secondaryLongMetrics = createMetrics(1, true, minTextWidth, minLongTextHeight);

		keys.clear();
		float y = vertGap;
		for (int i = 0; i < tileSet.alternates.length; i++) {
			char[] row = tileSet.alternates[i];

			// Centres the row. It has row.length / 2 keys of kw + horGap each, less one trailing
			// gap, so the left edge is (width − rowWidth) / 2.
			float x = (getWidth() - (row.length * (kw + horGap) / 2) + horGap) / 2f;

			// each key takes two chars (primary, secondary); equal neighbours form one wider key
			for (int j = 0; j < row.length; j += 2) {
				int span = 1;
				// Only primary characters are compared. After merging, j points at the last pair
				// of the run, so that pair's secondary label belongs to the wide key.
				while (j < row.length - 2 && row[j] == row[j + 2]) {
					j += 2;
					span++;
				}
				// The hit rectangle covers span full cells plus half a gap on each side; the
				// visual rectangle covers span keys and only the gaps between them.
				RectF hitBounds = new RectF(x - horizMargin, y - vertMargin, x - horizMargin + span * (kw + horGap), y + kh + vertMargin);
				RectF visualBounds = new RectF(x, y, x + span * kw + (span - 1) * horGap, y + kh);
				Key key = new Key(visualBounds, hitBounds, i, j);
				keys.add(key);
				x += span * (kw + horGap);
			}
			y += kh + vertGap;
		}
		// Icon paths are built in view coordinates. Each case rewinds its shared path, so if
		// several keys carry the same label, only the last key keeps an icon.
		Matrix matrix = new Matrix();
		for (Key key : keys) {
			char label = key.getLabel(false);
			switch (label) {
				case '\r':
					checkPath.rewind();
					float boHeight = 0.6f * key.visualBounds.height();
					// The check mark is designed in a 38 × 31 box. It is fitted to 60% of the key
					// height or 80% of its width, keeping that ratio, then centred.
					float chHeight = Math.min(boHeight, .8f * key.visualBounds.width() * 31f / 38f);
					float chWidth = chHeight * 38f / 31f;
					float checkScaleSize = chWidth / 38f;
					checkStrokeWidth = 9f * checkScaleSize;
					checkPath.moveTo(2, 14);
					checkPath.lineTo(13, 23);
					checkPath.lineTo(34, 3);
					matrix.reset();
					matrix.postScale(checkScaleSize, chHeight / 31f);
					matrix.postTranslate(key.visualBounds.left + (key.visualBounds.width() - chWidth) / 2, key.visualBounds.top + (key.visualBounds.height() - chHeight) / 2);
					checkPath.transform(matrix);
					break;
				case ' ':
					spacePath.rewind();
					spaceFillPath.rewind();
					float spaceSize = Math.min(key.visualBounds.width() * .8f, key.visualBounds.height() * .6f);
					spaceStrokeWidth = spaceSize * .055f;
					tmpRect.set(0f, 0f, 1f, 1f);
					// A unit rounded square rotated −15° is renormalised from its new bounding box
					// to a spaceSize square and centred in the key.
					spacePath.addRoundRect(tmpRect, .079f, .079f, android.graphics.Path.Direction.CW);
					matrix.reset();
					matrix.postRotate(-15f);
					spacePath.transform(matrix);
					matrix.reset();
					spacePath.computeBounds(tmpRect, true);
					matrix.postTranslate(-tmpRect.left, -tmpRect.top);
					matrix.postScale(spaceSize / tmpRect.width(), spaceSize / tmpRect.height());
					matrix.postTranslate(key.visualBounds.left + (key.visualBounds.width() - spaceSize) / 2, key.visualBounds.top + (key.visualBounds.height() - spaceSize) / 2);
					spacePath.transform(matrix);
					matrix.reset();
					// The fill is a copy of the outline shrunk about its centre by 1.5 stroke
					// widths per side, leaving a gap inside the stroked outline.
					float insideWidth = spaceSize - 1.5f * spaceStrokeWidth * 2;
					float insideScale = insideWidth / spaceSize;
					spacePath.computeBounds(tmpRect, true);
					matrix.postScale(insideScale, insideScale, tmpRect.centerX(), tmpRect.centerY());
					spacePath.transform(matrix, spaceFillPath);
					break;
				case '\b':
					backspacePath.rewind();
					backspaceCrossPath.rewind();
					float bsY = 0.5f * key.visualBounds.height();
					// The backspace shape uses a 32 × 21 design box and is fitted to half the key
					// height or 80% of its width; the stroke width of 4.2 design units is scaled
					// with it.
					float bsHeight = Math.min(bsY, .8f * key.visualBounds.width() * 21f / 32f);
					float bsWidth = bsHeight * 32f / 21f;
					backspacePath.moveTo(31, 0);
					backspacePath.lineTo(10, 0);
					backspacePath.lineTo(0, 10);
					backspacePath.lineTo(10, 20);
					backspacePath.lineTo(31, 20);
					backspacePath.lineTo(31, 0);
					backspaceCrossPath.moveTo(15, 5);
					backspaceCrossPath.lineTo(25, 15);
					backspaceCrossPath.moveTo(25, 5);
					backspaceCrossPath.lineTo(15, 15);
					backspaceStrokeWidth = 4.2f;
					backspaceStrokeWidth = backspaceStrokeWidth / 32f * bsWidth;
					matrix.reset();
					matrix.postScale(bsWidth / 32f, bsHeight / 21f);
					matrix.postTranslate(key.visualBounds.left + (key.visualBounds.width() - bsWidth) / 2, key.visualBounds.top + (key.visualBounds.height() - bsHeight) / 2);
					backspacePath.transform(matrix);
					backspaceCrossPath.transform(matrix);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Uses a shorter vibration (10 ms instead of 30 ms) when the ringer is silent.
	 */
	private void vibrateForKey() {
		boolean silent = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
		vibrator.vibrate(silent ? 10l : 30l);
	}

	/**
	 * Invalidates only the old and new key rectangles rather than the whole view; an unchanged
	 * index does nothing.
	 */
	private void setPressedIdx(int i) {
		if (pressedIdx == i) {
			return;
		}
		Rect r = new Rect();
		if (pressedIdx >= 0) {
			Key key = keys.get(pressedIdx);
			key.visualBounds.roundOut(r);
			invalidate(r);
		}
		pressedIdx = i;
		if (i < 0) {
			return;
		}
		Key key = keys.get(i);
		key.visualBounds.roundOut(r);
		invalidate(r);
	}

	public boolean isShifted() {
		return shifted;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The cancelled flag makes an already posted long-press runnable do nothing when it runs.
		if (longPressTask != null) {
			longPressTask.cancelled = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (tileSet == null) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF202020);
		// The editor preview paints the background as a rectangle, while at runtime drawPaint
		// fills the canvas.
		if (isInEditMode()) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
		else {
			canvas.drawPaint(paint);
		}
		float insetTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.8f, getResources().getDisplayMetrics());
		float insetBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, getResources().getDisplayMetrics());
		float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.4f, getResources().getDisplayMetrics());
		int backspaceColor = 0xFFFF0000;

		for (int i = 0; i < keys.size(); i++) {
			Key key = keys.get(i);
			if (canvas.quickReject(key.visualBounds, Canvas.EdgeType.AA)) {
				continue;
			}
			char primaryLabel = key.getLabel(false);
			char secondaryLabel = key.getLabel(true);
			int top, bottom, fill;
			// Space, backspace and return keys get darker colours than character keys, and each
			// kind has a lighter pressed variant.
			boolean special = primaryLabel == ' ' || primaryLabel == '\b' || primaryLabel == '\r';
			if (special) {
				if (i == pressedIdx) {
					top = 0xff6d6d6d;
					bottom = 0xff222222;
					fill = 0xff3b3b3b;
				}
				else {
					top = 0xff505050;
					bottom = 0xff101010;
					fill = 0xff222222;
				}
			}
			else {
				if (i == pressedIdx) {
					top = 0xff9a9a9a;
					bottom = 0xff363636;
					fill = 0xff838383;
				}
				else {
					top = 0xff7c7c7c;
					bottom = 0xff101010;
					fill = 0xff626262;
				}
			}

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(top);
			tmpRect.set(key.visualBounds);
			// A top strip in the top colour, a bottom strip in the bottom colour, then the fill
			// inset by 1.8 dp and 1.2 dp. This leaves thin bevel edges above and below the fill.
			tmpRect.bottom = tmpRect.top + 0.2f * tmpRect.height();
			canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, paint);
			paint.setColor(bottom);
			tmpRect.set(key.visualBounds);
			tmpRect.top = tmpRect.bottom - 0.2f * tmpRect.height();
			canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, paint);
			paint.setColor(fill);
			tmpRect.set(key.visualBounds);
			tmpRect.top += insetTop;
			tmpRect.bottom -= insetBottom;
			canvas.drawRoundRect(tmpRect, cornerRadius, cornerRadius, paint);

			if (primaryLabel == '\b') {
				// The backspace cross is later stroked in this fill colour, so it reads as cut out
				// of the white shape.
				backspaceColor = fill;
			}
			if (primaryLabel < '\n' || primaryLabel == ' ') {
				continue;
			}
			String primaryText = Tileset.expansionOf(primaryLabel);
			String secondaryText = Tileset.expansionOf(secondaryLabel);
			TextMetrics tm = primaryText.length() == 1 ? primaryMetrics : primaryLongMetrics;
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(tm.textSize);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(primaryText, key.visualBounds.left + .5f * key.visualBounds.width(), key.visualBounds.top + primaryTextOffset + tm.baselineOffset, paint);
			// The secondary label is right-aligned at 90% of the key width near its top; a zero
			// secondary draws nothing.
			if (secondaryLabel != 0) {
				TextMetrics secTm = secondaryText.length() == 1 ? secondaryMetrics : secondaryLongMetrics;
				paint.setTextSize(secTm.textSize);
				paint.setColor(0xff303030);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(secondaryText, key.visualBounds.left + .9f * key.visualBounds.width(), key.visualBounds.top + secondaryTextOffset + secTm.baselineOffset, paint);
			}
		}

		// Icons are drawn after all key bodies because their paths already hold view coordinates.
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(checkStrokeWidth);
		canvas.drawPath(checkPath, paint);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(backspacePath, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(backspaceColor);
		paint.setStrokeWidth(backspaceStrokeWidth);
		canvas.drawPath(backspaceCrossPath, paint);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(spaceStrokeWidth);
		canvas.drawPath(spacePath, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(spaceFillPath, paint);

		// shift indicator in the corner of the space key
		for (Key key : keys) {
			char label = key.getLabel(false);
			if (label != ' ') {
				continue;
			}
			// The indicator's size grows with both key height and width. Example: a 90 × 200 key
			// gives a radius of 4.5 + 2 = 6.5, centred 19.5 px in from the top-right corner.
			float radius = key.visualBounds.height() * .05f + key.visualBounds.width() * .01f;
			float centerX = key.visualBounds.right - 3 * radius;
			float centerY = key.visualBounds.top + 3 * radius;

			int evenTopColor = shifted ? 0xff36e519 : 0xff24582b;
			int evenBottomColor = shifted ? 0xff27a412 : 0xff224620;
			float bevelRadius = 0.2f * radius;
			RadialGradient logoBevelGradient = new RadialGradient(centerX + bevelRadius, centerY + bevelRadius, radius, evenTopColor, evenBottomColor, Shader.TileMode.CLAMP);
			paint.setShader(logoBevelGradient);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX, centerY, radius, paint);
			paint.setShader(null);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(0.1f * radius);
			canvas.drawCircle(centerX, centerY, radius * 1.05f, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Without a bound on either side the view falls back to 50 × 50.
		if (wSpecMode == MeasureSpec.UNSPECIFIED || hSpecMode == MeasureSpec.UNSPECIFIED) {
			setMeasuredDimension(50, 50);
			return;
		}

		int measuredHeight = hSpecSize;
		if (hSpecMode == MeasureSpec.AT_MOST) {
			// With an upper bound, height is limited to 3/5 of the width, half the screen height
			// and 40 mm. Example: width 1080 caps it at 648 before the other two limits.
			measuredHeight = Math.min(measuredHeight, wSpecSize * 3 / 5);
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			measuredHeight = Math.min(measuredHeight, metrics.heightPixels / 2);
			measuredHeight = (int) Math.min(measuredHeight, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 40, metrics));
		}
		setMeasuredDimension(wSpecSize, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutKeys(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tileSet == null) {
			return false;
		}

		float touchX = event.getX();
		float touchY = event.getY();
		int idx = keyIndexAt(touchX, touchY);

		// Key-down and key-up reach the listener once per gesture, and slide typing adds
		// onKeyTyped calls in between.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (idx < 0) {
					touchMode = 1;
				}
				else {
					vibrateForKey();
				}
				if (keyListener != null) {
					if (idx >= 0) {
						Key key = keys.get(idx);
						char label = key.getLabel(false);
						downKeyIndex = idx;
						// The check must match the one in ACTION_MOVE: these labels never start
						// slide typing.
						if (label == ' ' || label == '\b' || label == 0 || label == '\r') {
							touchMode = 2;
						}
						else {
							touchMode = 3;
						}
						lastChar = label;
						keyListener.onKeyDown(label);
						// Only one long press is pending at a time, and a new one flags the
						// previous one cancelled.
						if (longPressTask != null) {
							longPressTask.cancelled = true;
						}
						char longPressed = key.getLabel(true);
						if (longPressed != '\0') {
							longPressTask = new LongPressCallback(longPressed);
							postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
						}
					}
				}
				setPressedIdx(idx);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 3) {
					if (idx >= 0) {
						Key key = keys.get(idx);
						char label = key.getLabel(false);
						// Sliding onto a different character key types it right away and restarts
						// the long-press timer for that key.
						if (label != lastChar && label != ' ' && label != '\b' && label != 0 && label != '\r') {
							if (keyListener != null) {
								lastChar = label;
								keyListener.onKeyTyped(label);
								if (longPressTask != null) {
									longPressTask.cancelled = true;
								}
								char longPressed = key.getLabel(true);
								if (longPressed != '\0') {
									longPressTask = new LongPressCallback(longPressed);
									postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
								}
								setPressedIdx(idx);
							}
						}
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (longPressTask != null) {
					longPressTask.cancelled = true;
				}
				setPressedIdx(-1);
				// Because && binds before ||, a special key reports key-up only when released over
				// the key it went down on, while a character key always reports it.
				if (touchMode == 2 && idx == downKeyIndex || touchMode == 3) {
					keyListener.onKeyUp();
				}
				invalidate();
				return true;
		}

		return false;
	}

	public void setOnCustomKeyListener(OnCustomKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public void setShifted(boolean caps) {
		this.shifted = caps;
		invalidate();
	}

	public void setTileSet(Tileset tileset) {
		this.tileSet = tileset;
		layoutKeys(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * row and column index the primary character of the key's pair in tileSet.alternates; the
	 * secondary character is at column + 1. Labels are read live from the current tileset.
	 */
	private class Key {
		private final RectF visualBounds;
		private final RectF hitBounds;
		private final int row;
		private final int column;

		private char getLabel(boolean secondary) {
			return tileSet.alternates[row][column + (secondary ? 1 : 0)];
		}

		private Key(RectF visualBounds, RectF hitBounds, int row, int column) {
			this.visualBounds = visualBounds;
			this.hitBounds = hitBounds;
			this.row = row;
			this.column = column;
		}
	}

	/**
	 * textSize is in pixels; baselineOffset is the distance from the top of the text box to the
	 * baseline.
	 */
	private static class TextMetrics {
		final float textSize;
		final float baselineOffset;

		TextMetrics(float textSize, float baselineOffset) {
			super();
			this.textSize = textSize;
			this.baselineOffset = baselineOffset;
		}
	}

	/**
	 * Typing the secondary character happens only if the gesture did not end or move to another
	 * key before the long-press timeout.
	 */
	private class LongPressCallback implements Runnable {
		private final char key;
		boolean cancelled = false;

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			keyListener.onKeyTyped(key);
			vibrateForKey();
		}

		private LongPressCallback(char key) {
			this.key = key;
		}
	}
}
