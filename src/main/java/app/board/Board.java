/*
 * Holds a word-game board as three parallel per-cell char arrays, indexed row-major as row *
 * columns + column, where 0 means empty. The three layers are committed tiles, tiles pending in
 * the current move, and the letters assigned to blank tiles. Every mutator writes the arrays and
 * then notifies listeners with the changed index, or with -1 for whole-board changes. The first
 * listener, added by the constructor, drops the cached MoveResult and the cache flags. getScore
 * lazily builds that result through MoveScorer.evaluateMove from copies of the arrays, and the
 * query methods read the committed and pending layers together to find new tiles, anchors,
 * extension points and hotspots.
 */
package app.board;

import app.board2.BoardLayout;
import app.board2.Tileset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Board {
    /**
     * Holds the result of the last evaluateMove call; it is null until getScore runs and becomes
     * null again after any change notification.
     */
    private MoveResult cachedResult;
    /**
     * resetFlags clears this flag and the other four ...Cached flags together on every change
     * notification.
     */
    public boolean anchorsCached;
    public boolean crossChecksCached;
    public boolean wordsCached;
    /**
     * Listeners are called in insertion order, and nothing removes one. The entry at index 0 is
     * the cache-clearing listener from the constructor, so caches are reset before any listener
     * added later runs.
     */
    private List listeners = new ArrayList();
    public final BoardLayout layout;
    public final int rackSize;
    /**
     * Committed letter per cell, 0 when empty; a blank tile is stored as ' ' and the letter it
     * stands for is kept in blankLetters.
     */
    private final char[] committedLetters;
    public boolean placementsCached;
    /**
     * Letter chosen for a blank tile at the same index; clearPending keeps it where a committed
     * tile sits.
     */
    private final char[] blankLetters;
    public boolean lettersCached;
    /**
     * Letters of the move being built. A cell can hold both a pending and a committed letter, and
     * isNewTile then treats the cell as old.
     */
    private final char[] pendingLetters;

    /**
     * Rectangle in column and row units with exclusive right and bottom; it counts as empty when
     * left >= right or top >= bottom, as a new instance with all fields 0 does.
     */
    public static class Bounds {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public void setBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public final int getWidth() {
            return this.right - this.left;
        }

        // Grows these bounds to cover the other ones; empty bounds are replaced, empty other bounds are ignored.
        public void include(Bounds bounds) {
            int otherLeft = bounds.left;
            int otherRight = bounds.right;
            if (otherLeft < otherRight) {
                int otherTop = bounds.top;
                int otherBottom = bounds.bottom;
                if (otherTop < otherBottom) {
                    // Example: these bounds (2,2,3,3) merged with other bounds (1,2,2,5) become
                    // (1,2,3,5).
                    if (this.left < this.right && this.top < this.bottom) {
                        if (this.left > otherLeft) {
                            this.left = otherLeft;
                        }
                        if (this.top > otherTop) {
                            this.top = otherTop;
                        }
                        if (this.right < otherRight) {
                            this.right = otherRight;
                        }
                        if (this.bottom < otherBottom) {
                            this.bottom = otherBottom;
                        }
                        return;
                    }
                    this.left = otherLeft;
                    this.top = otherTop;
                    this.right = otherRight;
                    this.bottom = otherBottom;
                }
            }
        }
    }

    public interface Listener {
        void onChanged(int index);
    }

    /**
     * The arrays are kept as given, not copied, so the board writes into the caller's arrays. Each
     * array must have exactly cellCount entries, or a RuntimeException is thrown.
     */
    public Board(char[] committedLetters, char[] pendingLetters, char[] blankLetters, BoardLayout boardLayout, int rackSize) {
        int cellCount = boardLayout.dimensions.getCellCount();
        if (committedLetters.length != cellCount || pendingLetters.length != cellCount || blankLetters.length != cellCount) {
            throw new RuntimeException();
        }
        this.layout = boardLayout;
        this.rackSize = rackSize;
        this.committedLetters = committedLetters;
        this.pendingLetters = pendingLetters;
        this.blankLetters = blankLetters;
        // Registered first, so every later change invalidates the score cache before an external
        // listener can call getScore.
        this.listeners.add(new Listener() {
            @Override
            public void onChanged(int index) {
                Board.this.cachedResult = null;
                Board.this.resetFlags();
            }
        });
    }

    private void notifyListeners(int index) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Listener) it.next()).onChanged(index);
        }
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void clearAll() {
        Arrays.fill(this.pendingLetters, (char) 0);
        Arrays.fill(this.committedLetters, (char) 0);
        Arrays.fill(this.blankLetters, (char) 0);
        // Index -1: the whole board changed.
        notifyListeners(-1);
    }

    /**
     * Copies each non-zero pending letter over the committed one, then empties the pending layer.
     * Blank letters are left in place, so committed blanks keep their assigned letter.
     */
    public void commitPending() {
        int i = 0;
        while (true) {
            char[] pending = this.pendingLetters;
            if (i >= pending.length) {
                Arrays.fill(pending, (char) 0);
                notifyListeners(-1);
                return;
            } else {
                char letter = pending[i];
                if (letter != 0) {
                    this.committedLetters[i] = letter;
                }
                i++;
            }
        }
    }

    // Counts empty cells among the next three along the line that touch a tile across the line.
    public int countAnchors(int index, boolean horizontal) {
        int columns = this.layout.dimensions.getColumns();
        int end = this.layout.dimensions.getCellCount();
        int row = index / columns;
        int checked = 0;
        int step = 1;
        int offset = columns;
        int boundStep;
        int upperBound;
        int lowerBound;
        // Horizontal mode walks right with step 1 until the row end, testing the cells one row
        // above and below against the whole board. Vertical mode walks down with step columns,
        // testing the left and right neighbours, whose row bounds move down one row with each
        // step.
        if (horizontal) {
            boundStep = 0;
            lowerBound = 0;
            upperBound = end;
            end = row * columns + columns;
        } else {
            lowerBound = row * columns;
            step = columns;
            upperBound = lowerBound + columns;
            boundStep = columns;
            offset = 1;
        }
        int count = 0;
        // The start cell is the first of the three, and the walk stops at the line end. For
        // example, on 15 columns a horizontal start at column 13 checks only columns 13 and 14.
        while (checked < 3 && index < end) {
            // Only a committed letter fills the cell here, so a cell holding just a pending tile
            // still counts when a neighbour is occupied.
            if (this.committedLetters[index] == 0) {
                int before = index - offset;
                int after = index + offset;
                if (before >= lowerBound && isOccupied(before) || after < upperBound && isOccupied(after)) {
                    count++;
                }
            }
            checked++;
            index += step;
            lowerBound += boundStep;
            upperBound += boundStep;
        }
        return count;
    }

    public int countLetters() {
        int cellCount = this.layout.dimensions.getCellCount();
        int count = 0;
        for (int index = 0; index < cellCount; index++) {
            if (this.committedLetters[index] != 0) {
                count++;
            }
        }
        return count;
    }

    public char getBlank(int i) {
        return this.blankLetters[i];
    }

    public char[] copyBlanks() {
        char[] blanks = this.blankLetters;
        char[] copy = new char[blanks.length];
        System.arraycopy(blanks, 0, copy, 0, blanks.length);
        return copy;
    }

    public char getPending(int i) {
        return this.pendingLetters[i];
    }

    /**
     * A pending ' ' is a blank tile, so the letter assigned to it is returned instead. The
     * committed layer is not read, and an empty cell gives 0.
     */
    public char getDisplayLetter(int i) {
        char pending = getPending(i);
        return pending == ' ' ? getBlank(i) : pending;
    }

    // Union of the areas spanned by new tiles and up to four occupied cells on each side of them.
    public Bounds findHotspots() {
        Bounds bounds = new Bounds();
        Bounds result = new Bounds();
        int columns = this.layout.dimensions.getColumns();
        int cellCount = this.layout.dimensions.getCellCount();
        int index = 0;
        for (int row = 0; row < this.layout.dimensions.getRows(); row++) {
            int column = 0;
            while (column < this.layout.dimensions.getColumns()) {
                if (isNewTile(index)) {
                    int right = column + 1;
                    int bottom = row + 1;
                    bounds.setBounds(column, row, right, bottom);
                    // Extends right over at most four contiguous occupied cells and stops at the
                    // row end. For example, a new tile at column 5 with columns 6 and 7 occupied
                    // gives right = 8.
                    for (int next = index + 1; next < index + 5 && next < bottom * columns && isOccupied(next); next++) {
                        bounds.right++;
                    }
                    // Extends left in the same way, over at most four occupied cells and not past
                    // the row start.
                    for (int previous = index - 1; previous > index - 5 && previous >= row * columns && isOccupied(previous); previous--) {
                        bounds.left--;
                    }
                    result.include(bounds);
                    // Resets to the single cell so the vertical run is measured from the tile
                    // itself, not from the widened horizontal rectangle.
                    bounds.setBounds(column, row, right, bottom);
                    int below = index + columns;
                    while (below < index + columns * 5 && below < cellCount && isOccupied(below)) {
                        bounds.bottom++;
                        below += columns;
                    }
                    for (int above = index - columns; above > index - columns * 5 && above >= 0 && isOccupied(above); above -= columns) {
                        bounds.top--;
                    }
                    result.include(bounds);
                }
                column++;
                index++;
            }
        }
        // Stays all zero, and therefore empty, when no cell holds a new tile.
        return result;
    }

    public char[] copyPending() {
        char[] pending = this.pendingLetters;
        char[] copy = new char[pending.length];
        System.arraycopy(pending, 0, copy, 0, pending.length);
        return copy;
    }

    public char getCommitted(int i) {
        return this.committedLetters[i];
    }

    public char[] copyCommitted() {
        char[] committed = this.committedLetters;
        char[] copy = new char[committed.length];
        System.arraycopy(committed, 0, copy, 0, committed.length);
        return copy;
    }

    /**
     * Copies are passed so the cached result never shares arrays with the board. The result stays
     * cached until the next setter, clear or commit notifies the listeners.
     */
    public MoveResult getScore() {
        if (this.cachedResult == null) {
            this.cachedResult = MoveScorer.evaluateMove(this.layout, this.rackSize, copyCommitted(), copyPending(), copyBlanks());
        }
        return this.cachedResult;
    }

    public boolean isOccupied(int i) {
        return this.committedLetters[i] != 0 || this.pendingLetters[i] != 0;
    }

    /**
     * Returns true only when some cell holds a pending letter with no committed letter beneath it,
     * which is the same test as isNewTile.
     */
    public boolean hasUncommittedTiles() {
        int i = 0;
        while (true) {
            char[] pending = this.pendingLetters;
            if (i >= pending.length) {
                return false;
            }
            if (pending[i] != 0 && this.committedLetters[i] == 0) {
                return true;
            }
            i++;
        }
    }

    // Returns the first letter of which more tiles are on the board than the tileset holds.
    public char findOverusedLetter() {
        Tileset tileset = this.layout.tileset;
        int[] available = tileset.counts;
        int[] pendingCounts = new int[available.length];
        int[] committedCounts = new int[available.length];
        int i = 0;
        while (true) {
            char[] pending = this.pendingLetters;
            if (i >= pending.length) {
                break;
            }
            char pendingLetter = pending[i];
            // A pending letter lying over a committed one is not counted, matching isNewTile.
            if (pendingLetter != 0 && this.committedLetters[i] == 0) {
                pendingCounts[tileset.indexOfLetter(pendingLetter)]++;
            }
            char committedLetter = this.committedLetters[i];
            if (committedLetter != 0) {
                committedCounts[tileset.indexOfLetter(committedLetter)]++;
            }
            i++;
        }
        int letterIndex = 0;
        while (true) {
            int[] counts = tileset.counts;
            if (letterIndex >= counts.length) {
                // Returns 0 when no letter exceeds its tileset count.
                return (char) 0;
            }
            int pendingCount = pendingCounts[letterIndex];
            int committedCount = committedCounts[letterIndex];
            int limit = counts[letterIndex];
            // The committedCount <= limit test reports only letters whose excess comes from
            // pending tiles. For example, with a limit of 2, two committed and one pending tile
            // return the letter, while three committed and none pending do not.
            if (pendingCount + committedCount > limit && committedCount <= limit) {
                return tileset.letters[letterIndex];
            }
            letterIndex++;
        }
    }

    public boolean isNewTile(int i) {
        return this.committedLetters[i] == 0 && this.pendingLetters[i] != 0;
    }

    /**
     * Works along the line through index, which is its row when horizontal and its column
     * otherwise. First it requires a cell without a committed letter after index, looking past any
     * committed letters that follow directly. It then returns true if the cell before index is
     * occupied. Otherwise it walks forward from index and returns true at the first cell that is
     * occupied, touches an occupied cell across the line, or is the centre cell. It returns false
     * if the line ends first.
     */
    public boolean canExtendWord(int index, boolean horizontal) {
        int rows = this.layout.dimensions.getRows();
        int step = this.layout.dimensions.getColumns();
        int cellCount = this.layout.dimensions.getCellCount();
        int row = index / step;
        // Centre cell index, the same cell MoveScorer requires for a first move; for example, a
        // 15x15 board gives 7 * 15 + 7 = 112.
        int center = rows / 2 * step + step / 2;
        int end;
        int lineStart;
        int crossStart;
        int crossEnd;
        int crossStep;
        // After this branch, step is the move along the line and crossStep the move across it.
        // Only the vertical case keeps crossStart and crossEnd on the current row; horizontally
        // the cross neighbours are bounded only by the board.
        if (horizontal) {
            lineStart = row * step;
            end = lineStart + step;
            crossStart = 0;
            crossEnd = cellCount;
            crossStep = step;
            step = 1;
        } else {
            crossStart = row * step;
            crossEnd = crossStart + step;
            lineStart = 0;
            end = cellCount;
            crossStep = 1;
        }
        int next;
        for (next = index + step; next < end && this.committedLetters[next] != 0; next += step) {
            // skip committed letters
        }
        if (next >= end) {
            return false;
        }
        int before = index - step;
        if (before >= lineStart && isOccupied(before)) {
            return true;
        }
        while (true) {
            int crossBefore = index - crossStep;
            if (crossBefore >= crossStart && isOccupied(crossBefore)) {
                return true;
            }
            int crossAfter = index + crossStep;
            if (crossAfter < crossEnd && isOccupied(crossAfter) || isOccupied(index) || index == center) {
                break;
            }
            index += step;
            if (!horizontal) {
                crossStart += step;
                crossEnd += step;
            }
            if (index >= end) {
                return false;
            }
        }
        return true;
    }

    public void resetFlags() {
        this.anchorsCached = false;
        this.crossChecksCached = false;
        this.wordsCached = false;
        this.placementsCached = false;
        this.lettersCached = false;
    }

    /**
     * Clears blank letters only where no committed tile sits, so committed blanks keep their
     * assigned letter. It notifies with -1 like the other whole-board changes.
     */
    public void clearPending() {
        Arrays.fill(this.pendingLetters, (char) 0);
        int i = 0;
        while (true) {
            char[] committed = this.committedLetters;
            if (i >= committed.length) {
                notifyListeners(-1);
                return;
            } else {
                if (committed[i] == 0) {
                    this.blankLetters[i] = 0;
                }
                i++;
            }
        }
    }

    /**
     * A blank letter is accepted only together with the blank tile ' '. A non-zero letter must be
     * found in tileset.letters by binary search, which needs that array sorted. Letter 0 clears
     * the cell. The blank letter is always overwritten, so passing 0 removes an earlier one.
     */
    public void setPendingTile(int i, char letter, char blankLetter) {
        if (blankLetter != 0 && letter != ' ') {
            throw new IllegalArgumentException();
        }
        if (letter != 0 && Arrays.binarySearch(this.layout.tileset.letters, letter) < 0) {
            throw new IllegalArgumentException();
        }
        this.pendingLetters[i] = letter;
        this.blankLetters[i] = blankLetter;
        notifyListeners(i);
    }

    /**
     * Applies the same checks as setPendingTile but writes the committed layer; the pending letter
     * at i is left unchanged.
     */
    public void setCommittedTile(int i, char letter, char blankLetter) {
        if (blankLetter != 0 && letter != ' ') {
            throw new IllegalArgumentException();
        }
        if (letter != 0 && Arrays.binarySearch(this.layout.tileset.letters, letter) < 0) {
            throw new IllegalArgumentException();
        }
        this.committedLetters[i] = letter;
        this.blankLetters[i] = blankLetter;
        notifyListeners(i);
    }
}
