/*
 * Turns key events from the custom keyboard into pending tiles at the screen's cursor. It supports
 * tiles spelled by more than one letter, and blanks. handleChar places letters and moves the
 * cursor on key down or typed. onKeyUp then decides whether the letter just placed may still merge
 * with the next key, keeping that candidate in pendingChar, pendingPos and insertPos. Space
 * toggles blank mode, backspace shortens or removes a tile, and return commits through the Screen.
 */
package sk.valvalin.scorabble.activities.game;

import app.board.Board;
import app.board2.BoardLayout;
import app.board2.Tileset;

import sk.valvalin.scorabble.customViews.KeyboardView;

class KeyboardInputHandler implements KeyboardView.OnCustomKeyListener {
    // Keyboard input interpreter.
    private final BoardLayout boardLayout;
    private final Board editor;
    private final boolean autoMode;
    private final Screen screen;
    /**
     * pendingBlank says whether the waiting letter goes down as a blank. insertPos is the cell
     * that got the next letter when it did not merge, or -1.
     */
    private boolean pendingBlank;
    private char pendingChar;
    private int cursor;
    private int pendingPos;
    private int insertPos;
    private char lastChar;
    /**
     * Set by resetWord with a position: the next letter that does not merge then goes into
     * pendingPos itself. Cleared on every key up.
     */
    private boolean skipNext;

    public KeyboardInputHandler(BoardLayout boardLayout, Board board, boolean autoMode, Screen screen) {
        this.boardLayout = boardLayout;
        this.editor = board;
        this.autoMode = autoMode;
        this.screen = screen;
    }

    /**
     * Only letters the tileset marks with beginsLongerTile are kept as a possible start of a merge.
     */
    private void startWordAt(int pos) {
        char c = editor.getDisplayLetter(pos);
        if (boardLayout.tileset.beginsLongerTile(c)) {
            pendingChar = c;
            pendingPos = pos;
            pendingBlank = screen.isBlankMode();
        }
    }

    private int findNextCursor(int p, boolean atLine, boolean plus) {
        int column = boardLayout.dimensions.getColumns();
        // Horizontal input moves within the cursor's row, and vertical input moves a whole row at
        // a time. Example: 15 columns and p 17 horizontally give bounds 15 to 30.
        int start = atLine ? (p - (p % column)) : 0;
        int end = atLine ? (start + column) : boardLayout.dimensions.getCellCount();
        int newP;
        int offset = plus ? (atLine ? 1 : column) : (atLine ? -1 : -column);
        while (p + offset >= start && p + offset < end) {
            newP = p + offset;
            // In autoMode, committed cells are stepped over. If the edge comes first, the last
            // cell reached is returned, which may be p itself.
            if (autoMode && editor.getCommitted(newP) != '\0')
                p = newP;
            else
                return newP;
        }
        return p;
    }

    private void handleChar(char c) {
        // button pressed
        int p = cursor;
        lastChar = c;
        Tileset chars = boardLayout.tileset;
        if (c == ' ') {
            if (editor.getCommitted(p) == '\0') {
                boolean blankMode = screen.isBlankMode() ? false : true;
                if (pendingChar != '\0' && pendingPos == p)
                    pendingBlank = blankMode;
                screen.setBlankMode(blankMode);
                if (blankMode) {
                    // Turning blank mode on converts the pending letter into a blank standing for
                    // that letter.
                    if (editor.getPending(p) != ' ')
                        editor.setPendingTile(p, ' ', editor.getPending(p));
                } else {
                    // Turning blank mode off restores a normal tile only if the blank stands for a
                    // letter the tileset has.
                    if (chars.indexOfLetter(editor.getBlank(p)) >= 0)
                        editor.setPendingTile(p, editor.getBlank(p), '\0');
                }
            }
        } else if (c == '\b') {
            // Backspace on an empty or committed cell first steps back one cell.
            if (editor.getPending(p) == '\0' || editor.getCommitted(p) != '\0') p = findNextCursor(p, screen.isHorizontal(), false);
            if (editor.getPending(p) != '\0' && editor.getCommitted(p) == '\0') {
                String e = Tileset.expansionOf(editor.getDisplayLetter(p));
                // Cuts trailing characters from the tile's spelling until the rest names a tile
                // that exists, either normally or only as a blank. An empty rest clears the cell.
                while (e.length() > 0) {
                    e = e.substring(0, e.length() - 1);
                    char c2 = boardLayout.tileset.lookupChar(e);
                    if (c2 != '\0' && (boardLayout.tileset.hasLetter(c2) || boardLayout.tileset.isBlankOnly(c2)))
                        break;
                }
                if (e.length() == 0) {
                    editor.setPendingTile(p, '\0', '\0');
                    screen.setBlankMode(false);
                } else {
                    c = boardLayout.tileset.lookupChar(e);
                    // The shortened tile stays a blank if the cell held a blank or the tileset has
                    // none of that letter.
                    screen.setBlankMode(editor.getPending(p) != ' ' && boardLayout.tileset.getCount(c) != 0 ? false : true);
                    if (screen.isBlankMode())
                        editor.setPendingTile(p, ' ', c);
                    else
                        editor.setPendingTile(p, c, '\0');
                }
            }
            resetWord(-1);
        } else if (editor.getCommitted(p) != '\0') {
            p = findNextCursor(p, screen.isHorizontal(), true);
        } else {
            if (pendingChar != '\0') {
                // Tries the waiting letter's spelling followed by the new key as a single tile.
                char c2 = chars.lookupChar(Tileset.expansionOf(pendingChar) + c);
                if (c2 != '\0') {
                    c = c2;
                    if (this.insertPos >= 0) {
                        // The letter put in the next cell is removed, and the merged tile goes
                        // into the waiting cell instead.
                        editor.setPendingTile(this.insertPos, '\0', '\0');
                        p = this.pendingPos;
                        this.insertPos = -1;
                    }
                    screen.setBlankMode(pendingBlank);
                } else {
                    // With no merge, the waiting letter stays as its own tile. The new key goes to
                    // the next cell, or to the same cell when skipNext is set.
                    if (pendingBlank)
                        editor.setPendingTile(pendingPos, ' ', pendingChar);
                    else
                        editor.setPendingTile(pendingPos, pendingChar, '\0');
                    if (skipNext) {
                        p = this.pendingPos;
                    } else {
                        p = this.insertPos = findNextCursor(this.pendingPos, screen.isHorizontal(), true);
                    }
                    if (pendingPos != p) {
                        screen.setBlankMode(false);
                    }
                }
            }
            boolean singleLetter = chars.indexOfLetter(c) >= 0, bestLetter = chars.isBlankOnly(c);
            // try an alternate form of the letter
            if (!singleLetter && chars.beginsLongerTile(c)) {
                char c2 = boardLayout.tileset.findAlternate(c);
                if (c2 != '\0') {
                    c = c2;
                    singleLetter = true;
                }
            }
            // The cursor stays when c cannot be placed or can still grow into a longer tile, so
            // the next key lands on the same cell.
            boolean keepPos = !singleLetter && !bestLetter || chars.beginsLongerTile(c);
            int newPos = keepPos ? p : findNextCursor(p, screen.isHorizontal(), true);
            // Letters with no normal tile go down as blanks. A key that is neither kind places
            // nothing.
            if (screen.isBlankMode() || !singleLetter) {
                if (singleLetter || bestLetter)
                    editor.setPendingTile(p, ' ', c);
            } else
                editor.setPendingTile(p, c, '\0');
            p = newPos;
        }
        screen.setCursor(p);
        screen.notifyChanged();
    }

    @Override
    public void onKeyUp() {
        char c = lastChar;
        if (c == '\r') {
            screen.setBlankMode(false);
            screen.commitInput();
        } else if (c == '\b') {
            startWordAt(screen.getCursor());
        } else if (c == ' ') {
            // already handled
        } else {
            // Captured before the reset below sets insertPos to -1.
            int insPos = insertPos >= 0 ? insertPos : cursor;
            // reset word if cursor moved
            if (pendingChar != '\0') {
                char c2 = editor.getPending(pendingPos);
                // The merge chance ends if the waiting cell no longer holds a letter, the cursor
                // left it, skipNext was set, or the waiting and inserted cells coincide.
                if (!Character.isLetter(c2) || screen.getCursor() != pendingPos || skipNext || (Character.isLetter(c2) && pendingPos == insertPos)) {
                    cursor = insertPos;
                    resetWord(-1);
                }
            }
            if (pendingChar == '\0')
                startWordAt(insPos);
            // After a plain move, blank mode follows whether the cell under the cursor holds a
            // blank.
            if (pendingChar == '\0' && screen.getCursor() != cursor)
                screen.setBlankMode(editor.getPending(screen.getCursor()) == ' ');
        }
        skipNext = false;
    }

    @Override
    public void onKeyTyped(char c) {
        handleChar(c);
    }

    @Override
    public void onKeyDown(char c) {
        cursor = screen.getCursor();
        if (cursor >= 0) handleChar(c);
    }

    /**
     * Given a position, this restarts merging from that cell, with the cell's blank state, and
     * sets skipNext for the next key.
     */
    void resetWord(int pos) {
        pendingChar = '\0';
        pendingPos = -1;
        insertPos = -1;
        if (pos >= 0) {
            startWordAt(pos);
            screen.setBlankMode(editor.getPending(pos) == ' ' ? true : false);
            pendingBlank = screen.isBlankMode();
            skipNext = true;
        } else {
            skipNext = false;
        }
    }

    interface Screen {
        void setCursor(int cursor);

        int getCursor();

        void setBlankMode(boolean blankMode);

        boolean isHorizontal();

        void commitInput();

        void notifyChanged();

        boolean isBlankMode();
    }
}
