package app.share;

import android.content.Context;
import android.graphics.Canvas;

import app.board.Board;
import app.board2.BoardLayout;
import app.session.SharedGameData;

import sk.valvalin.scorabble.customViews.BoardView;

/**
 * Represents the board block of post-game for sharing.
 */
public class BoardBlock implements ShareBlock {

    /** The layout for this block. */
    private final BoardLayout boardLayout;
    /** The view used to render the board. */
    private final BoardView boardView;

    /**
     * Creates the block instance for a specific board layout.
     * @param context The app context.
     * @param boardLayout The board layout for the block.
     */
    BoardBlock(Context context, BoardLayout boardLayout) {
        // The block keeps only the board layout; the letters placed on it are read from the saved
        // game each time the block is drawn.
        this.boardLayout = boardLayout;
        this.boardView = new BoardView(context);
    }

    /**
     * Renders the board block.
     * @param canvas The canvas to draw to.
     */
    @Override
    public void draw(Canvas canvas) {
        // Each array has one slot per grid square, indexed by tile position, and squares with no
        // tile stay at char 0. A later play overwrites an earlier one at the same position.
        char[] letters = new char[boardLayout.dimensions.getCellCount()];
        char[] pendingLetters = new char[boardLayout.dimensions.getCellCount()];
        char[] blankLetters = new char[boardLayout.dimensions.getCellCount()];
        for (SharedGameData.Play play : SharedGameData.loadInstance().getPlays()) {
            for (SharedGameData.Tile tile : play.getLetterData()) {
                letters[tile.getPosition()] = tile.getLetter();
                blankLetters[tile.getPosition()] = tile.getBlankLetter();
            }
        }
        Board board = new Board(letters, pendingLetters, blankLetters, boardLayout, SharedGameData.loadInstance().getRackTiles());
        boardView.setCursorPosition(-1);
        boardView.setLettersOnBoard(board);
        boardView.setScrabbleSet(boardLayout);
        boardView.drawBoard(canvas);
    }

    /**
     * Returns the width of this block in pixels.
     * @return The block width.
     */
    @Override
    public int getWidth() {
        // The block is a fixed 750 by 750 pixels. ShareHelper adds a 10 pixel margin on each side.
        return 750;
    }

    /**
     * Returns the height of this block in pixels.
     * @return The block height.
     */
    @Override
    public int getHeight() {
        return 750;
    }
}
