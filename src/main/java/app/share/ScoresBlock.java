/*
 * Builds the scoresheet section of the shared post-game image: one column per selected player,
 * headed by name, total and a colored underline, with that player's plays listed below. The
 * constructor measures every play with the same reusable text layouts that draw later uses, so the
 * reported size matches what gets painted. All sizes are worked out in half-scale units and then
 * doubled, because draw scales the canvas by two before painting anything. layoutFor is the shared
 * step: it picks one of three styled layouts and swaps the play's text into it.
 */
package app.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import app.board2.BoardLayout;
import app.common.AppPreferences;
import app.common.ColorResource;
import app.common.ProUtils;
import app.session.SharedGameData;

/**
 * Represents the scorecard block of post-game sharing image.
 */
public class ScoresBlock implements ShareBlock {

    /** Width of each player column. */
    private static final float COLUMN_WIDTH = 150;
    /** Spacing between columns. */
    private static final float COLUMN_SPACING = 15;

    private final Context context;
    /**
     * Indexed like the selected player names; each entry's category is printed as that player's
     * header points, so this array needs at least as many entries as there are names.
     */
    private final ProUtils.SortItem[] players;
    private final Paint pointsPaint;
    private final Paint scorePaint;
    private final Paint namePaint;
    /**
     * The three builders are reused for every play; each backs the matching DynamicLayout below,
     * which reflows whenever its builder's text is replaced.
     */
    private final SpannableStringBuilder plainText;
    private final SpannableStringBuilder italicText;
    private final SpannableStringBuilder strikeText;
    private final DynamicLayout plainLayout;
    private final DynamicLayout italicLayout;
    private final DynamicLayout strikeLayout;
    private final float textHeight;
    private final int[] imageSize;

    /**
     * Prepares the scorecard image fragment.
     * @param context The app context.
     */
    ScoresBlock(Context context) {
        this.context = context;
        // Player names fix the column count for both sizing and drawing.
        final String[] playerNames = SharedGameData.loadInstance().getSelectedPlayers();

        // Points
        pointsPaint = new Paint();
        pointsPaint.setAntiAlias(true);
        pointsPaint.setTextAlign(Paint.Align.RIGHT);
        pointsPaint.setTextSize(14);
        pointsPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Score
        players = SharedGameData.loadInstance().getPlayerScores();
        // Widest score text across all plays, so every column reserves the same room for
        // right-aligned points.
        float pointWidth = 0;
        for (SharedGameData.Play play : SharedGameData.loadInstance().getPlays()) {
            pointWidth = Math.max(pointsPaint.measureText(String.valueOf(play.getScore())), pointWidth);
        }

        // Text
        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setTextSize(20);
        scorePaint.setTextAlign(Paint.Align.RIGHT);
        scorePaint.setTypeface(Typeface.DEFAULT_BOLD);
        namePaint = new Paint();
        namePaint.setAntiAlias(true);
        namePaint.setTextSize(20);
        namePaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Cells
        plainText = new SpannableStringBuilder("");
        italicText = new SpannableStringBuilder("");
        strikeText = new SpannableStringBuilder("");
        TextPaint plainTextPaint = new TextPaint();
        plainTextPaint.setAntiAlias(true);
        plainTextPaint.setTextSize(14);
        // Wrap width leaves room for the widest score plus a 5-unit gap, so play text never runs
        // under the points drawn at the column's right edge.
        plainLayout = new DynamicLayout(plainText, plainTextPaint, (int) (COLUMN_WIDTH - pointWidth - 5), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        TextPaint italicTextPaint = new TextPaint();
        italicTextPaint.setAntiAlias(true);
        italicTextPaint.setTextSize(14);
        italicTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        italicLayout = new DynamicLayout(italicText, italicTextPaint, (int) (COLUMN_WIDTH - pointWidth - 5), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        final TextPaint strikeTextPaint = new TextPaint();
        strikeTextPaint.setAntiAlias(true);
        strikeTextPaint.setTextSize(14);
        strikeTextPaint.setFlags(strikeTextPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        strikeLayout = new DynamicLayout(strikeText, strikeTextPaint, (int) (COLUMN_WIDTH - pointWidth - 5), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        // Rows
        final BoardLayout boardLayout = BoardLayout.fromCode(SharedGameData.loadInstance().getScrabbleSetCode());
        boolean allUpper = AppPreferences.getInstance().isScoresheetUppercase();
        float maxHeight = 0;
        // Each play's index must be below the number of names, or this array is indexed out of
        // range.
        float[] columnHeights = new float[playerNames.length];
        for (SharedGameData.Play play : SharedGameData.loadInstance().getPlays()) {
            final DynamicLayout layout = layoutFor(boardLayout, allUpper, play);
            // The 3-unit gap matches the step draw uses between rows, keeping the measured height
            // equal to the drawn one.
            columnHeights[play.getPlayerIndex()] += layout.getHeight() + 3;
        }

        // Determine maximum height
        for (int i = 0; i < columnHeights.length; i++) {
            maxHeight = Math.max(columnHeights[i], maxHeight);
        }

        // Resulting size
        this.textHeight = Math.max(-scorePaint.ascent(), -namePaint.ascent()) +
                Math.max(scorePaint.descent(), namePaint.descent());
        // Example with two players: width is (2*150 + 1*15 + 30) * 2 = 690. Height adds the
        // tallest column, a 33-unit margin and the header text height, then doubles.
        imageSize = new int[] {
                (int) Math.ceil((
                        /* width of columns */
                        (playerNames.length * COLUMN_WIDTH) +
                        /* spacing between columns */
                        (playerNames.length - 1) * COLUMN_SPACING +
                        /* margins */
                        30) * 2),
                (int) Math.ceil((
                        /* max height of columns */
                        maxHeight +
                        /* margins */
                        30 + 3 +
                        /* text height */
                        textHeight) * 2)
        };
    }

    /**
     * Obtains the correct layout for the specific play.
     * @param boardLayout The layout for this scrabble set app is configured for.
     * @param allUpper Is the configuration set to display scoresheet in all-uppercase?
     * @param play The play to render.
     * @return The dynamic layout to be used for rendering the scoring.
     */
    private DynamicLayout layoutFor(BoardLayout boardLayout, boolean allUpper, SharedGameData.Play play) {
        // A challenged play ends up struck through even if it is also after-game or penalty,
        // because that check comes second and overrides the italic choice.
        DynamicLayout layout = plainLayout;
        SpannableStringBuilder text = plainText;
        if (play.isAfterGameOrPenalty()) {
            layout = italicLayout;
            text = italicText;
        }
        if (play.isChallenged()) {
            layout = strikeLayout;
            text = strikeText;
        }
        // The returned layout shares its builder with later plays, so it is valid only until the
        // next call; callers measure or draw it right away.
        text.replace(0, text.length(), play.getDisplayText(context, boardLayout.tileset, allUpper));
        return layout;
    }

    /**
     * Renders the scorecard block.
     * @param canvas The canvas on which to draw.
     */
    @Override
    public void draw(Canvas canvas) {
        // Everything after this is in half-scale units matching the constructor's sizes; the scale
        // is not undone here, so the caller's save and restore must contain it.
        canvas.scale(2.0F, 2.0F);
        final String[] playerNames = SharedGameData.loadInstance().getSelectedPlayers();
        /* Text starting 15 from top */
        final float headTop = Math.max(-scorePaint.ascent(), -namePaint.ascent()) + 15;
        /* Underline 3 points lower than that */
        final Paint lp = new Paint();
        lp.setStyle(Paint.Style.FILL);
        lp.setStrokeWidth(3.0F);
        // Puts the stroke centre 3 units below the header text, offset by half the stroke width so
        // the whole line sits under the text.
        final float lineTop = 15 + textHeight /* head text height */ + lp.getStrokeWidth() / 2.0F + 3;

        /* Draw headers */
        float left = 15;
        for (int i = 0; i < playerNames.length; i++) {
            final String name = playerNames[i];
            final String points = String.valueOf(players[i].category);
            canvas.drawText(points, left + COLUMN_WIDTH, headTop, scorePaint);
            // Name is clipped 3 units short of where the right-aligned points begin.
            final float padding = scorePaint.measureText(points) + 3;
            /* Clip the name so it doesn't overlap the points */
            canvas.save();
            canvas.clipRect(left, 0, left + COLUMN_WIDTH - padding, canvas.getHeight(), Region.Op.INTERSECT);
            canvas.drawText(name, left, headTop, namePaint);
            canvas.restore();
            lp.setColor(ColorResource.of(context, SharedGameData.loadInstance().getPlayerColors()[i]).color);
            canvas.drawLine(left, lineTop, left + COLUMN_WIDTH, lineTop, lp);
            left += COLUMN_WIDTH + COLUMN_SPACING;
        }

        /* Rows below */
        float columnHeaderHeight = textHeight + 3;
        float columnBottomBorder = 6;
        // Rows start below the header text, the 3-unit gap, and a 6-unit band for the underline.
        float columnTop = 15 + (columnHeaderHeight + columnBottomBorder);
        left = 15;
        final BoardLayout boardLayout = BoardLayout.fromCode(SharedGameData.loadInstance().getScrabbleSetCode());
        boolean allUpper = AppPreferences.getInstance().isScoresheetUppercase();
        for (int col = 0; col < playerNames.length; col++) {
            float top = columnTop;
            // Every column walks the whole play list and keeps only its own player's plays,
            // preserving play order within each column.
            for (SharedGameData.Play play : SharedGameData.loadInstance().getPlays()) {
                if (play.getPlayerIndex() != col) {
                    continue;
                }
                final DynamicLayout layout = layoutFor(boardLayout, allUpper, play);
                canvas.save();
                // The layout draws from its own origin, so the canvas is moved to the row's
                // corner.
                canvas.translate(left, top);
                layout.draw(canvas);
                canvas.restore();
                // Score is aligned to the baseline of the last wrapped line, so multi-line plays
                // show their points at the bottom.
                canvas.drawText(String.valueOf(play.getScore()), left + COLUMN_WIDTH, layout.getLineBaseline(layout.getLineCount() - 1) + top, pointsPaint);
                top += layout.getHeight() + 3;
            }
            left += COLUMN_WIDTH + COLUMN_SPACING;
        }
    }

    /**
     * Returns the width of this block in pixels.
     * @return The block width.
     */
    @Override
    public int getWidth() {
        // Already doubled to match the two-times scale used in draw.
        return imageSize[0];
    }

    /**
     * Returns the height of this block in pixels.
     * @return The block height.
     */
    @Override
    public int getHeight() {
        return imageSize[1];
    }
}
