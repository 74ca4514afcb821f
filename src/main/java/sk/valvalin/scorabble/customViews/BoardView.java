/*
 * Renders a grid board onto a canvas and maps touch points back to cell indexes. The layout (from
 * setScrabbleSet, or the board's own when none is set) supplies the grid size, premium multipliers
 * and tile points. The Board supplies committed, pending and blank letters and which tiles are
 * new. Setters only store state and invalidate. onDraw and the public drawBoard both lead into one
 * private drawBoard, which sizes square cells and then paints the background, cells, cursor and
 * move highlight in that order, so later layers cover earlier ones. One Paint and one RectF are
 * reused for all drawing, so helpers reset style, colour and size before use.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.board.Board;
import app.board2.BoardLayout;
import app.board2.Tileset;

/**
 * Draws a board: the premium squares, the committed tiles, the pending tiles of the move being
 * built, the cursor cell and a frame around the highlighted move with its score. drawBoard also
 * works on a view that was never measured or attached, sizing the board from the canvas.
 */
public class BoardView extends View {

	/**
	 * All colours are ARGB literals with alpha FF, so every layer is painted fully opaque.
	 */
	private static final int BOARD_COLOR = 0xFF2E4A3C;
	private static final int PLAIN_COLOR = 0xFFD9D3BC;
	private static final int LETTER2_COLOR = 0xFFA6D4EC;
	private static final int LETTER3_COLOR = 0xFF3D8BCB;
	private static final int WORD2_COLOR = 0xFFF0A7A2;
	private static final int WORD3_COLOR = 0xFFD6473C;
	private static final int TILE_COLOR = 0xFFF2DCA6;
	private static final int NEW_TILE_COLOR = 0xFFFFEC6E;
	private static final int TEXT_COLOR = 0xFF202020;
	private static final int BLANK_TEXT_COLOR = 0xFFB02A2A;
	private static final int CURSOR_COLOR = 0xFFFF8A00;
	private static final int MOVE_COLOR = 0xFF2E7D32;
	private static final int INVALID_MOVE_COLOR = 0xFFD32F2F;

	/**
	 * Shared by every drawing step; ANTI_ALIAS_FLAG smooths the rounded tiles and the text.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch rectangle reused for each cell, tile, cursor, frame and badge, so drawing allocates
	 * no rectangles.
	 */
	private final RectF cellRect = new RectF();
	/**
	 * Receives the canvas clip bounds in the public drawBoard.
	 */
	private final Rect clip = new Rect();

	/**
	 * Explicit layout; when null, currentLayout falls back to the board's own layout.
	 */
	private BoardLayout layout;
	private Board board;
	/** Cell index of the cursor, or -1 for none. */
	private int cursorPosition = -1;
	/**
	 * Set only by highlightMove and never cleared here, so once set the frame and badge appear on
	 * every later draw.
	 */
	private boolean moveHighlighted;
	private int moveScore;
	/** Cell index where the move's score is shown, or -1 for no score badge. */
	private int moveScoreIndex = -1;
	private boolean moveInvalid;

	/**
	 * Invalidates the whole view on any change; the changed index does not narrow the redraw.
	 */
	private final Board.Listener boardListener = new Board.Listener() {
		@Override
		public void onChanged(int index) {
			invalidate();
		}
	};

	public BoardView(Context context) {
		super(context);
	}

	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setScrabbleSet(BoardLayout layout) {
		this.layout = layout;
		requestLayout();
		invalidate();
	}

	/**
	 * The view redraws itself whenever the board reports a change.
	 */
	public void setLettersOnBoard(Board board) {
		// Registers only when a different non-null board arrives, so passing the same board twice
		// does not add a second listener.
		if (this.board != board && board != null) {
			board.addListener(boardListener);
		}
		this.board = board;
		invalidate();
	}

	/**
	 * -1 hides the cursor.
	 */
	public void setCursorPosition(int position) {
		this.cursorPosition = position;
		invalidate();
	}

	/**
	 * Frames the board's new tiles (pending on empty cells) and shows score in a badge on cell
	 * scoreIndex (-1: no badge). invalid draws both in the warning colour, for a move that breaks a
	 * rule.
	 */
	public void highlightMove(int score, int scoreIndex, boolean invalid) {
		this.moveHighlighted = true;
		this.moveScore = score;
		this.moveScoreIndex = scoreIndex;
		this.moveInvalid = invalid;
		invalidate();
	}

	/**
	 * The cell under a point of this view, -1 outside the board; the same geometry as drawBoard.
	 */
	public int cellAt(float x, float y) {
		// Mirrors drawBoard's cell size and centring, so a touch maps to the cell drawn under it.
		// For example, in a 450x600 view with a 15x15 board, cell is 30 and the top offset is 75,
		// so point (100, 200) gives column 3, row 4 and index 63.
		BoardLayout boardLayout = currentLayout();
		int columns = boardLayout == null ? 0 : boardLayout.dimensions.getColumns();
		int rows = boardLayout == null ? 0 : boardLayout.dimensions.getRows();
		// With no layout, columns is 0, so cell becomes 0 and the method returns -1 instead of
		// dividing by zero.
		float cell = columns == 0 ? 0 : Math.min((float) getWidth() / columns, (float) getHeight() / rows);
		if (cell <= 0) {
			return -1;
		}
		// Math.floor rather than an int cast, so points left of or above the board become negative
		// and are rejected instead of truncating to 0.
		int column = (int) Math.floor((x - (getWidth() - cell * columns) / 2) / cell);
		int row = (int) Math.floor((y - (getHeight() - cell * rows) / 2) / cell);
		return column < 0 || row < 0 || column >= columns || row >= rows ? -1 : row * columns + column;
	}

	private BoardLayout currentLayout() {
		// An explicit layout takes precedence over the board's own.
		return layout != null ? layout : board != null ? board.layout : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		BoardLayout boardLayout = currentLayout();
		// A 15x15 grid is assumed until a layout is known, so the view still gets a square-celled
		// size.
		int columns = boardLayout == null ? 15 : boardLayout.dimensions.getColumns();
		int rows = boardLayout == null ? 15 : boardLayout.dimensions.getRows();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		float widthCell = (float) MeasureSpec.getSize(widthMeasureSpec) / columns;
		float heightCell = (float) MeasureSpec.getSize(heightMeasureSpec) / rows;
		// Square cells as large as the constrained sides allow; 24dp each with no constraint.
		float cell;
		if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
			cell = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			cell = heightCell;
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			cell = widthCell;
		} else {
			cell = Math.min(widthCell, heightCell);
		}
		// resolveSize lets an EXACTLY spec override the computed size and caps it under AT_MOST.
		// For example, with width EXACTLY 450, height UNSPECIFIED and a 15x15 grid, cell is 30 and
		// the measured size is 450x450.
		setMeasuredDimension(resolveSize((int) (cell * columns), widthMeasureSpec), resolveSize((int) (cell * rows), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBoard(canvas, getWidth(), getHeight());
	}

	/**
	 * Draws the board into the canvas's clip bounds (the whole canvas when nothing is clipped).
	 * Needs no measure or layout, so it can draw a view that was never shown.
	 */
	public void drawBoard(Canvas canvas) {
		// getClipBounds returns false when the clip is empty; the full canvas size is used then.
		if (!canvas.getClipBounds(clip)) {
			clip.set(0, 0, canvas.getWidth(), canvas.getHeight());
		}
		canvas.save();
		// Translating lets the private drawBoard work from origin 0,0 inside the clip; save and
		// restore leave the caller's matrix as it was.
		canvas.translate(clip.left, clip.top);
		drawBoard(canvas, clip.width(), clip.height());
		canvas.restore();
	}

	private void drawBoard(Canvas canvas, int width, int height) {
		BoardLayout boardLayout = currentLayout();
		// Nothing is drawn without a layout or on an empty area.
		if (boardLayout == null || width <= 0 || height <= 0) {
			return;
		}
		int columns = boardLayout.dimensions.getColumns();
		int rows = boardLayout.dimensions.getRows();
		int cellCount = boardLayout.dimensions.getCellCount();
		// Square cells, the board centred in the area.
		float cell = Math.min((float) width / columns, (float) height / rows);
		// For example, a 450x600 area with a 15x15 board gives cell 30, left 0 and top 75.
		float left = (width - cell * columns) / 2;
		float top = (height - cell * rows) / 2;
		// Cells are inset by this gap, at least 1px, so the board colour shows as grid lines; a
		// 30px cell gets 1.8px.
		float gap = Math.max(1f, cell * 0.06f);
		float corner = cell * 0.12f;

		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		paint.setColor(BOARD_COLOR);
		canvas.drawRect(left, top, left + cell * columns, top + cell * rows, paint);

		int[] multipliers = boardLayout.dimensions.letterMultipliers;
		Tileset tileset = boardLayout.tileset;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int index = 0; index < cellCount; index++) {
			float x = left + (index % columns) * cell;
			float y = top + (index / columns) * cell;
			cellRect.set(x + gap / 2, y + gap / 2, x + cell - gap / 2, y + cell - gap / 2);
			char letter = 0;
			if (board != null) {
				// A pending letter is drawn in place of any committed letter at the same cell.
				letter = board.getPending(index) != 0 ? board.getPending(index) : board.getCommitted(index);
			}
			if (letter == 0) {
				// An empty cell shows its premium square, so letterMultipliers needs at least
				// cellCount entries.
				drawSquare(canvas, multipliers[index], cell);
			} else {
				// A space marks a blank tile: its face comes from getBlank, the text is empty when
				// no letter is assigned, and it shows 0 points.
				boolean blank = letter == ' ';
				String text = blank ? (board.getBlank(index) != 0 ? Tileset.expansionOf(board.getBlank(index)) : "") : Tileset.expansionOf(letter);
				int points = blank ? 0 : tileset.getPoints(letter);
				drawTile(canvas, text, points, blank, board.isNewTile(index), cell, corner);
			}
		}

		// Cursor and frame share one stroke width of at least 2px; a 30px cell gives 2.7px.
		float stroke = Math.max(2f, cell * 0.09f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// Any out-of-range position, including -1, draws no cursor.
		if (cursorPosition >= 0 && cursorPosition < cellCount) {
			float x = left + (cursorPosition % columns) * cell;
			float y = top + (cursorPosition / columns) * cell;
			// Inset by half the stroke so the outline stays inside the cell and is not clipped at
			// the board's edge.
			cellRect.set(x + stroke / 2, y + stroke / 2, x + cell - stroke / 2, y + cell - stroke / 2);
			paint.setColor(CURSOR_COLOR);
			canvas.drawRoundRect(cellRect, corner, corner, paint);
		}

		if (moveHighlighted) {
			// Drawn last so the frame and badge sit above the tiles and the cursor.
			drawMoveHighlight(canvas, boardLayout, left, top, cell, stroke, corner);
		}
	}

	private void drawSquare(Canvas canvas, int multiplier, float cell) {
		int color;
		// Positive values pick letter-premium colours and negative values pick word-premium
		// colours; any other value gets the plain colour.
		switch (multiplier) {
			case 2:
				color = LETTER2_COLOR;
				break;
			case 3:
				color = LETTER3_COLOR;
				break;
			case -2:
				color = WORD2_COLOR;
				break;
			case -3:
				color = WORD3_COLOR;
				break;
			default:
				color = PLAIN_COLOR;
				break;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(cellRect, paint);
		// Every multiplier other than 1 gets a label, placed on the plain or premium fill drawn
		// just above.
		if (multiplier != 1) {
			// Letter premiums read "2×", word premiums "×2".
			String label = multiplier > 0 ? multiplier + "\u00d7" : "\u00d7" + -multiplier;
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(cell * 0.34f);
			// Shifting the baseline by half of ascent plus descent centres the text vertically in
			// the cell.
			canvas.drawText(label, cellRect.centerX(), cellRect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	/**
	 * A blank shows the letter it stands for in another colour, with 0 points.
	 */
	private void drawTile(Canvas canvas, String text, int points, boolean blank, boolean isNew, float cell, float corner) {
		paint.setStyle(Paint.Style.FILL);
		// New tiles, the ones of the move being placed, get a brighter fill than committed ones.
		paint.setColor(isNew ? NEW_TILE_COLOR : TILE_COLOR);
		canvas.drawRoundRect(cellRect, corner, corner, paint);

		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(blank ? BLANK_TEXT_COLOR : TEXT_COLOR);
		paint.setTextSize(cell * 0.58f);
		// Multi-letter tiles shrink to fit 70% of the cell width.
		float textWidth = paint.measureText(text);
		if (textWidth > cell * 0.7f) {
			// For example, with cell 30 the base size is 17.4; text measuring 28 against the 21
			// limit scales it to 17.4*21/28, about 13.05.
			paint.setTextSize(paint.getTextSize() * cell * 0.7f / textWidth);
		}
		// The letter sits slightly left of centre, leaving room for the points in the bottom right
		// corner.
		float letterX = cellRect.centerX() - cell * 0.06f;
		canvas.drawText(text, letterX, cellRect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);

		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(cell * 0.24f);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(points), cellRect.right - cell * 0.06f, cellRect.bottom - cell * 0.08f, paint);
		// Restores the centre alignment set before the cell loop, which the next tile or premium
		// label relies on.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * A frame around the bounding box of the new tiles, and the score badge at the bottom right of
	 * the score cell.
	 */
	private void drawMoveHighlight(Canvas canvas, BoardLayout boardLayout, float left, float top, float cell, float stroke, float corner) {
		int columns = boardLayout.dimensions.getColumns();
		int cellCount = boardLayout.dimensions.getCellCount();
		int color = moveInvalid ? INVALID_MOVE_COLOR : MOVE_COLOR;
		// The bounding box starts inverted; maxColumn stays -1 when no cell holds a new tile, and
		// then no frame is drawn.
		int minColumn = Integer.MAX_VALUE, minRow = Integer.MAX_VALUE, maxColumn = -1, maxRow = -1;
		if (board != null) {
			for (int index = 0; index < cellCount; index++) {
				if (board.isNewTile(index)) {
					minColumn = Math.min(minColumn, index % columns);
					maxColumn = Math.max(maxColumn, index % columns);
					minRow = Math.min(minRow, index / columns);
					maxRow = Math.max(maxRow, index / columns);
				}
			}
		}
		paint.setColor(color);
		if (maxColumn >= 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			// The frame spans whole cells from the minimum to the maximum row and column, inset by
			// half the stroke.
			cellRect.set(left + minColumn * cell + stroke / 2, top + minRow * cell + stroke / 2, left + (maxColumn + 1) * cell - stroke / 2, top + (maxRow + 1) * cell - stroke / 2);
			canvas.drawRoundRect(cellRect, corner, corner, paint);
		}
		// The badge is drawn even with no new tiles, as long as its index is on the board.
		if (moveScoreIndex >= 0 && moveScoreIndex < cellCount) {
			String text = String.valueOf(moveScore);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(cell * 0.36f);
			float badgeHeight = cell * 0.5f;
			// At least as wide as tall, so short scores give a circle and longer ones a pill. For
			// example, with cell 30 the height is 15 and the width is max(15, text width + 6).
			float badgeWidth = Math.max(badgeHeight, paint.measureText(text) + cell * 0.2f);
			// Centred on the cell's bottom right corner, kept inside the board.
			float boardRight = left + columns * cell;
			float boardBottom = top + boardLayout.dimensions.getRows() * cell;
			// Centres the badge on the cell's bottom right corner, then min clamps its right and
			// bottom edges to the board. A score cell in the last column or row therefore gets its
			// badge pulled fully inside.
			float x = Math.min(left + (moveScoreIndex % columns + 1) * cell + badgeWidth / 2, boardRight) - badgeWidth;
			float y = Math.min(top + (moveScoreIndex / columns + 1) * cell + badgeHeight / 2, boardBottom) - badgeHeight;
			cellRect.set(x, y, x + badgeWidth, y + badgeHeight);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(cellRect, badgeHeight / 2, badgeHeight / 2, paint);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, cellRect.centerX(), cellRect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
