/*
 * Draws a letter tile in one of two layouts: a square tile, or a 95:102 tile that adds a base
 * plate, a shadow and a round remove badge with a cross. onMeasure and onDraw both take the ratio
 * from getAspectRatio. Measuring sizes the view to that ratio, and drawing scales a fixed design
 * grid of 80x80 or 95x102 units onto the size the view actually gets. Each setter stores its value
 * and calls invalidate. Switching layout also requests a new layout.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;

public class TileView extends View {
	
	/**
	 * Start and end colours of the face gradient, from top to bottom, as opaque ARGB greys.
	 */
	private int tileColor1 = 0xFFAAAAAA;
	private int tileColor2 = 0xFF999999;
	private int tileShadowColor = 0xFF777777;
	private int textColor = Color.BLACK;
	private int scoreColor = Color.BLACK;
	
	private String letter;
	private int score;
	private boolean hasRemoveIconAndShadow;
	
	/**
	 * These objects are reused on every onDraw and overwritten each time, so no rectangles or
	 * points are allocated per frame.
	 */
	private final Paint paint = new Paint();
	private final RectF tileRect = new RectF();
	private final RectF shadowRect = new RectF();
	private final RectF baseRect = new RectF();
	private final PointF removeIconCenter = new PointF();
	private final PointF letterPosition = new PointF();
	private final PointF scorePosition = new PointF();
	
	public TileView(Context context) {
		super(context);
	}
	
	/**
	 * Width over height: 95/102 is about 0.931 with the remove icon, otherwise 1 for a square.
	 */
	private float getAspectRatio() {
		return this.hasRemoveIconAndShadow ? 95f/102f : 1f;
	}
	
	public String getLetter() {
		return letter;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final float viewAspectRatio = getAspectRatio();
		
		float w = getWidth();
		float h = getHeight();
		float viewRatio = w/h;
		
		// If the view's ratio is off by more than 0.01, the longer side is shrunk to fit and the
		// canvas is shifted to centre the drawing. For example, a 200x100 square tile gives
		// viewRatio 2, so w becomes 100 and drawing moves 50px right.
		if (Math.abs(viewRatio - viewAspectRatio) > 0.01) {
			if (viewRatio > viewAspectRatio) {
				w = h * viewAspectRatio;
			} else if (viewRatio < viewAspectRatio) {
				h = w / viewAspectRatio;
			}
			
			float dw = getWidth()-w;
			float dh = getHeight()-h;
			
			canvas.translate(dw/2f, dh/2f);
		}
		
		// While pressed, the face, text and badge move 3 design units down and the shadow and base
		// stay put, so the face appears to sink.
		final float dy = isPressed() ? 3f : 0;
		
		final float sx;
		final float sy;
		final float baseRadius;
		final float tileRadius;
		final float removeIconRadius;
		
		// sx and sy convert design units to pixels; the radii scale with sx only.
		if (this.hasRemoveIconAndShadow) {
			sx = w/95f;
			sy = h/102f;
			baseRadius = 2*sx;
			tileRadius = 4*sx;
			removeIconRadius = 20*sx;
			
			tileRect.	set(baseRadius,      (18f + dy)*sy,      82f*sx,      (94f + dy)*sy);
			baseRect.	set(0f,      94f*sy,             84f*sx,      h);
			shadowRect.	set(baseRadius,      87f*sy,             82f*sx,      98f*sy);
					
			removeIconCenter.set(75f*sx,    (20f + dy)*sy);
			
			letterPosition.set(38f*sx,      (53f + dy)*sy);
			scorePosition.set( 75f*sx,      (78f + dy)*sy);
		} else {
			sx = w/80f;
			sy = h/80f;
			baseRadius = 2*sx;
			tileRadius = 4*sx;
			removeIconRadius = 20*sx;
			
			// The face spans the full width and 76 units of height. The shadow fills from 67 units
			// to the bottom, so it shows below the face.
			tileRect.	set(0,      dy*sy,      w,      (76f + dy)*sy);
			shadowRect.	set(0,      67f*sy,     w,      h);
			
			letterPosition.set(36f*sx,      (35f + dy)*sy);
			scorePosition.set( 73f*sx,      (60f + dy)*sy);
		}
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		// Shapes are painted in this order so that each one covers the one before it.
		if (this.hasRemoveIconAndShadow) {
			paint.setColor(0xFFDFDBD2);
			canvas.drawRoundRect(baseRect, baseRadius, baseRadius, paint);
		}
		
		paint.setColor(this.tileShadowColor);
		canvas.drawRoundRect(shadowRect, tileRadius, tileRadius, paint);
		
		// The gradient spans exactly the face's height so it runs once. It is cleared afterwards
		// so later fills use plain colours.
		paint.setShader(new LinearGradient(0, tileRect.top, 0, tileRect.bottom, this.tileColor1, this.tileColor2, Shader.TileMode.REPEAT));
		canvas.drawRoundRect(tileRect, tileRadius, tileRadius, paint);
		paint.setShader(null);
		
		// A score of zero is not drawn.
		if (this.score != 0) {
			paint.setTextSize(24*sy);
			paint.setColor(this.scoreColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			// ascent is negative, so subtracting half of it lowers the baseline to roughly centre
			// the digits on the position. The right edge sits at x.
			canvas.drawText(String.valueOf(this.score), scorePosition.x, scorePosition.y-paint.ascent()/2f, paint);
		}
		
		// A null or empty letter draws nothing.
		if (this.letter != null && this.letter.length() > 0) {
			paint.setTextSize(52*sy);
			paint.setColor(this.textColor);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(this.letter, letterPosition.x, letterPosition.y-paint.ascent()/2f, paint);
		}
		
		if (this.hasRemoveIconAndShadow) {
			// Draw remove button
			paint.setColor(0xFFFF7043);
			canvas.drawCircle(removeIconCenter.x, removeIconCenter.y, removeIconRadius, paint);
			paint.setColor(Color.WHITE);
			// Style is reset to FILL at the start of each onDraw, so this stroke setting does not
			// carry into the next frame's fills.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3*sx);
			paint.setStrokeCap(Paint.Cap.ROUND);
			canvas.drawLine(removeIconCenter.x - 7*sx, removeIconCenter.y - 7*sx, removeIconCenter.x + 7*sx, removeIconCenter.y + 7*sx, paint);
			canvas.drawLine(removeIconCenter.x - 7*sx, removeIconCenter.y + 7*sx, removeIconCenter.x + 7*sx, removeIconCenter.y - 7*sx, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final float viewAspectRatio = getAspectRatio();
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// 50dp is used as the height only when neither dimension is constrained.
		final float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		
		if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
			setMeasuredDimension(Math.round(defaultSize * viewAspectRatio), Math.round(defaultSize));                       
			return;
		}
		
		final int w;
		final int h;
		// Width wins whenever it is constrained, and an AT_MOST width is taken in full. For
		// example, 190px in the remove layout gives h = round(190*102/95) = 204.
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			w = MeasureSpec.getSize(widthMeasureSpec);
			h = Math.round(w / viewAspectRatio);
		} else {
			// Width is unspecified here, so height must be constrained and the width is derived
			// from it.
			h = MeasureSpec.getSize(heightMeasureSpec);
			w = Math.round(h * viewAspectRatio);
		}
		
		setMeasuredDimension(w, h);
	}
	
	public void setHasRemoveIconAndShadow(boolean hasRemoveIconAndShadow) {
		this.hasRemoveIconAndShadow = hasRemoveIconAndShadow;
		// The aspect ratio changes with the layout, so the view must be measured again.
		requestLayout();
		invalidate();
	}
	
	public void setLetter(String letter) {
		this.letter = letter;
		invalidate();
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// The pressed state moves the face in onDraw, so a redraw is needed.
		invalidate();
	}
	
	public void setScore(int score) {
		this.score = score;
		invalidate();
	}
	
	public void setScoreColor(int scoreColor) {
		this.scoreColor = scoreColor;
		invalidate();
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}
	
	public void setTileColor1(int tileColor1) {
		this.tileColor1 = tileColor1;
		invalidate();
	}
	
	public void setTileColor2(int tileColor2) {
		this.tileColor2 = tileColor2;
		invalidate();
	}
	
	public void setTileShadowColor(int tileShadowColor) {
		this.tileShadowColor = tileShadowColor;
		invalidate();
	}
}
