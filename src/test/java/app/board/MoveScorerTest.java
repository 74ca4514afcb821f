/*
 * Checks MoveScorer.evaluateMove and Board on a 15 by 15 board held as three flat 225-cell arrays,
 * indexed row * 15 + column: committed tiles, the tiles of the move being scored, and blanks. Each
 * test writes letters straight into these arrays and then scores them with the standard English
 * layout, so a result depends only on which cells the test fills.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.board2.BoardLayout;

public class MoveScorerTest {
    /**
     * Row 7, column 7 is the centre square, which is flat index 112.
     */
    private static final int CENTRE = 7 * 15 + 7;
    private final BoardLayout layout = BoardLayout.fromCode("standard$en");
    private final char[] committed = new char[225];
    private final char[] pending = new char[225];
    private final char[] blanks = new char[225];

    /**
     * A step of 1 runs along a row and a step of 15 runs down a column.
     */
    private void place(char[] board, int start, int step, String word) {
        for (int i = 0; i < word.length(); i++) {
            board[start + i * step] = word.charAt(i);
        }
    }

    /**
     * Scores whatever pending holds against committed. The 7 sits where EndOfGameTest passes
     * data.getRackTiles().
     */
    private MoveResult evaluate() {
        return MoveScorer.evaluateMove(layout, 7, committed, pending, blanks);
    }

    @Test
    public void firstWordThroughCentreDoublesTheWord() {
        place(pending, CENTRE, 1, "CAT");
        MoveResult result = evaluate();
        assertNull(result.error);
        assertEquals(1, result.words.size());
        // C 3, A 1 and T 1 add up to 5, and the centre square doubles the word to 10.
        assertEquals((3 + 1 + 1) * 2, result.score);
    }

    @Test
    public void sevenTilesEarnTheBingo() {
        // R E T A I N S from the centre: the I lies on a double letter square (column 11)
        place(pending, CENTRE, 1, "RETAINS");
        MoveResult result = evaluate();
        assertNull(result.error);
        assertEquals(50, result.bingoBonus);
        // The seven letters count 8 with the doubled I. Twice that for the centre is 16, and the
        // 50 bonus brings it to 66.
        assertEquals((1 + 1 + 1 + 1 + 2 + 1 + 1) * 2 + 50, result.score);
    }

    @Test
    public void crossingWordScoresOldTilesAtFaceValueAndNewPremiums() {
        place(committed, CENTRE, 1, "CAT");
        // Down through the A: O above it on a double letter square (row 6, column 8),
        // X below it on another (row 8, column 8). Old tile A counts 1, not doubled.
        pending[CENTRE + 1 - 15] = 'O';
        pending[CENTRE + 1 + 15] = 'X';
        MoveResult result = evaluate();
        assertNull(result.error);
        assertEquals(1, result.words.size());
        // O 1 doubled is 2, the old A is 1, and X 8 doubled is 16, for 19. No word premium applies
        // because the centre square lies under an old tile.
        assertEquals(1 * 2 + 1 + 8 * 2, result.score);
    }

    @Test
    public void ruleBreaksGiveTheirErrors() {
        // Each case clears pending first so that only its own tiles are scored. Committed stays
        // empty until the last case, so the first four cases are judged as opening moves.
        place(pending, 0, 1, "CAT");
        assertEquals(MoveResult.ValidationError.FIRST_WORD_NOT_CROSSING_CENTER, evaluate().error);

        java.util.Arrays.fill(pending, '\0');
        pending[CENTRE] = 'A';
        assertEquals(MoveResult.ValidationError.FIRST_WORD_TWO_LETTERS, evaluate().error);

        java.util.Arrays.fill(pending, '\0');
        pending[CENTRE] = 'A';
        // CENTRE + 16 is one row down and one column right, which is a diagonal.
        pending[CENTRE + 16] = 'T';
        assertEquals(MoveResult.ValidationError.NOT_IN_SINGLE_ROW_OR_COLUMN, evaluate().error);

        java.util.Arrays.fill(pending, '\0');
        // A lands at column 6 and T at column 8, leaving the centre empty between them.
        place(pending, CENTRE - 1, 2, "AT");
        assertEquals(MoveResult.ValidationError.NOT_A_CONTINUOUS_WORD, evaluate().error);

        java.util.Arrays.fill(pending, '\0');
        place(committed, CENTRE, 1, "CAT");
        place(pending, 0, 1, "AT");
        assertEquals(MoveResult.ValidationError.NEW_WORD_NOT_ADJACENT_TO_LETTERS_ON_BOARD, evaluate().error);
    }

    @Test
    public void boardDropsItsScoreWhenClearedAndExtendsDownAColumnOnlyIntoAFreeCell() {
        // The Board wraps these same arrays, so tiles placed after it is built still show up in
        // getScore.
        Board board = new Board(committed, pending, blanks, layout, 7);
        place(pending, CENTRE, 1, "CAT");
        assertEquals(1, board.getScore().words.size());
        board.clearAll();
        assertEquals(0, board.getScore().words.size());

        // Column 3 is filled from row 10 down to the edge: below row 9 no cell is free, while a
        // word from row 5 can still reach the tiles.
        place(committed, 10 * 15 + 3, 15, "HOUSE");
        // HOUSE fills rows 10 to 14, and 14 is the last row, so no cell below row 9 in column 3 is
        // free.
        assertFalse(board.canExtendWord(9 * 15 + 3, false));
        assertTrue(board.canExtendWord(5 * 15 + 3, false));
    }
}
