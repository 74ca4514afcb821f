/*
 * Turns the three board layers into a scored and checked MoveResult. evaluateMove collects every
 * maximal horizontal and vertical run of two or more letters that contains a new tile, attaches
 * the layout's per-cell multipliers, puts the main word first and scores the result. It then
 * checks the bounding box of the new tiles against line, centre, adjacency, continuity and
 * rack-size rules. At most one error is kept: later checks run only while no error is set, except
 * that a lone first tile replaces an earlier error.
 */
package app.board;

import app.board2.BoardLayout;
import app.board2.Tileset;

import java.util.Collections;
import java.util.List;

public abstract class MoveScorer {
    /**
     * Needs at least seven placed tiles. Starting from 50, it drops by 10 for each rack slot left
     * unused and is clamped to 0..50. For example, rack 7 with 7 placed gives 50, rack 8 with 7
     * placed gives 40, and rack 12 with 7 placed gives 0.
     */
    public static int computeBingoBonus(int placedCount, int rackSize) {
        if (placedCount >= 7) {
            return Math.min(50, Math.max(0, 50 - ((rackSize - placedCount) * 10)));
        }
        return 0;
    }

    /**
     * When a cell holds both letters, the pending one wins.
     */
    private static char pickLetter(char pending, char committed) {
        return pending == 0 ? committed : pending;
    }

    public static MoveResult evaluateMove(BoardLayout boardLayout, int rackSize, char[] committed, char[] pending, char[] blanks) {
        MoveResult moveResult = new MoveResult();
        int rows = boardLayout.dimensions.getRows();
        int columns = boardLayout.dimensions.getColumns();
        int cellCount = boardLayout.dimensions.getCellCount();
        // bit 1: part of a horizontal word, bit 2: part of a vertical word
        int[] wordFlags = new int[cellCount];
        Tileset tileset = boardLayout.tileset;
        int placedCount = 0;
        // Scanning row-major reaches each maximal run first at its leftmost or topmost cell, whose
        // bit is still clear, so no run is started in its middle.
        for (int cell = 0; cell < cellCount; cell++) {
            if (pending[cell] != 0 || committed[cell] != 0) {
                if ((wordFlags[cell] & 1) == 0) {
                    MoveResult.Word word = new MoveResult.Word(MoveResult.Direction.HORIZONTAL);
                    int rowEnd = (cell - (cell % columns)) + columns;
                    int newCount = 0;
                    for (int position = cell; position < rowEnd; position++) {
                        char letter = pickLetter(pending[position], committed[position]);
                        if (letter == 0) {
                            break;
                        }
                        // A tile is new when no committed letter lies under it.
                        MoveResult.Tile tile = new MoveResult.Tile(letter, blanks[position], tileset.getPoints(letter), committed[position] == 0, position);
                        if (tile.isNew) {
                            newCount++;
                        }
                        word.tiles.add(tile);
                        wordFlags[position] = wordFlags[position] | 1;
                    }
                    // Runs without new tiles, or with only one letter, are dropped. Clearing the
                    // bit on the start cell lets the check below see whether that cell ended up in
                    // any word, while the other cells of the run keep the bit and start no shorter
                    // run.
                    if (newCount == 0 || word.tiles.size() < 2) {
                        wordFlags[cell] = wordFlags[cell] & ~1;
                    } else {
                        moveResult.words.add(word);
                    }
                }
                if ((wordFlags[cell] & 2) == 0) {
                    MoveResult.Word word = new MoveResult.Word(MoveResult.Direction.VERTICAL);
                    int newCount = 0;
                    for (int position = cell; position < cellCount; position += columns) {
                        char letter = pickLetter(pending[position], committed[position]);
                        if (letter == 0) {
                            break;
                        }
                        MoveResult.Tile tile = new MoveResult.Tile(letter, blanks[position], tileset.getPoints(letter), committed[position] == 0, position);
                        if (tile.isNew) {
                            newCount++;
                        }
                        word.tiles.add(tile);
                        wordFlags[position] = wordFlags[position] | 2;
                    }
                    if (newCount == 0 || word.tiles.size() < 2) {
                        wordFlags[cell] = wordFlags[cell] & ~2;
                    } else {
                        moveResult.words.add(word);
                    }
                }
                // placedCount thus counts the new tiles that belong to at least one kept word, and
                // it feeds the bingo bonus.
                if (committed[cell] == 0 && wordFlags[cell] != 0) {
                    placedCount++;
                }
            }
        }
        for (MoveResult.Word word : (List<MoveResult.Word>) moveResult.words) {
            for (int tileIndex = 0; tileIndex < word.tiles.size(); tileIndex++) {
                MoveResult.Tile tile = (MoveResult.Tile) word.tiles.get(tileIndex);
                // Every tile, old or new, gets its cell's multiplier; computeScore ignores it for
                // old tiles.
                tile.letterMultiplier = boardLayout.dimensions.letterMultipliers[tile.index];
            }
        }
        moveResult.bingoBonus = computeBingoBonus(placedCount, rackSize);
        // Move the first word with several new letters to the front.
        int wordIndex = 0;
        while (true) {
            if (wordIndex >= moveResult.words.size()) {
                break;
            }
            if (((MoveResult.Word) moveResult.words.get(wordIndex)).countNewLetters() > 1) {
                if (wordIndex != 0) {
                    Collections.swap(moveResult.words, 0, wordIndex);
                }
                break;
            } else {
                wordIndex++;
            }
        }
        // Example: one new tile that forms a 2-letter row word and a 4-letter column word puts the
        // column word first.
        if (moveResult.words.size() == 2 && ((MoveResult.Word) moveResult.words.get(0)).countNewLetters() == 1 && ((MoveResult.Word) moveResult.words.get(0)).tiles.size() < ((MoveResult.Word) moveResult.words.get(1)).tiles.size()) {
            Collections.swap(moveResult.words, 0, 1);
        }
        moveResult.computeScore();
        int maxColumn = -1;
        int maxRow = -1;
        int minColumn = columns;
        int minRow = rows;
        int newTiles = 0;
        boolean hasCommitted = false;
        int position = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Uses the same new-tile test as Board.isNewTile; any committed cell marks the
                // move as not the first.
                if (committed[position] == 0 && pending[position] != 0) {
                    newTiles++;
                    minColumn = Math.min(column, minColumn);
                    maxColumn = Math.max(column, maxColumn);
                    minRow = Math.min(row, minRow);
                    maxRow = Math.max(row, maxRow);
                } else if (committed[position] != 0) {
                    hasCommitted = true;
                }
                position++;
            }
        }
        if (newTiles > 0) {
            if (maxColumn != minColumn && maxRow != minRow) {
                moveResult.error = MoveResult.ValidationError.NOT_IN_SINGLE_ROW_OR_COLUMN;
            } else if (!hasCommitted) {
                int centerColumn = columns / 2;
                int centerRow = rows / 2;
                // A first move passes only in the centre column spanning the centre row, or in the
                // centre row spanning the centre column. For example, on 15x15, tiles in row 7
                // from column 5 to 9 pass.
                if ((minColumn != maxColumn || centerColumn != minColumn || minRow > centerRow || maxRow < centerRow) && (minRow != maxRow || centerRow != minRow || minColumn > centerColumn || maxColumn < centerColumn)) {
                    moveResult.error = MoveResult.ValidationError.FIRST_WORD_NOT_CROSSING_CENTER;
                }
            } else {
                boolean adjacent = false;
                // A single tile takes this column branch. Each cell from min to max, gaps
                // included, is checked for a committed neighbour in all four directions.
                if (minColumn == maxColumn) {
                    for (int row = minRow; !adjacent && row <= maxRow; row++) {
                        if (minColumn > 0 && committed[row * columns + minColumn - 1] != 0 || minColumn < columns - 1 && committed[row * columns + minColumn + 1] != 0
                                || row > 0 && committed[(row - 1) * columns + minColumn] != 0
                                || row < rows - 1 && committed[(row + 1) * columns + minColumn] != 0) {
                            adjacent = true;
                        }
                    }
                } else {
                    for (int column = minColumn; !adjacent && column <= maxColumn; column++) {
                        if (minRow > 0 && committed[(minRow - 1) * columns + column] != 0 || minRow < rows - 1 && committed[(minRow + 1) * columns + column] != 0
                                || column > 0 && committed[minRow * columns + column - 1] != 0
                                || column < columns - 1 && committed[minRow * columns + column + 1] != 0) {
                            adjacent = true;
                        }
                    }
                }
                if (!adjacent) {
                    moveResult.error = MoveResult.ValidationError.NEW_WORD_NOT_ADJACENT_TO_LETTERS_ON_BOARD;
                }
            }
            // Replaces any error set above, such as that of a lone first tile placed off the
            // centre.
            if (!hasCommitted && newTiles == 1) {
                moveResult.error = MoveResult.ValidationError.FIRST_WORD_TWO_LETTERS;
            }
            // Every cell inside the span must hold a committed or pending letter; for example, new
            // tiles at columns 3 and 5 need a letter at column 4.
            if (moveResult.error == null) {
                if (minColumn == maxColumn) {
                    for (int row = minRow; moveResult.error == null && row <= maxRow; row++) {
                        int cell = row * columns + minColumn;
                        if (committed[cell] == 0 && pending[cell] == 0) {
                            moveResult.error = MoveResult.ValidationError.NOT_A_CONTINUOUS_WORD;
                        }
                    }
                } else {
                    int cell = minRow * columns + minColumn;
                    int column = minColumn;
                    while (moveResult.error == null && column <= maxColumn) {
                        if (committed[cell] == 0 && pending[cell] == 0) {
                            moveResult.error = MoveResult.ValidationError.NOT_A_CONTINUOUS_WORD;
                        }
                        column++;
                        cell++;
                    }
                }
            }
        }
        // Checked last, so it is reported only when the placement has no other error; with no new
        // tiles no error is set at all.
        if (moveResult.error == null && newTiles > rackSize) {
            moveResult.error = MoveResult.ValidationError.TOO_MANY_LETTERS;
        }
        return moveResult;
    }
}
