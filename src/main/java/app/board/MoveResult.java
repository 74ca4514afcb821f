/*
 * Holds the outcome of evaluating one move. It keeps the words the move forms, each as tiles
 * carrying letter, points, multiplier and a new-tile mark, plus the bingo bonus, the total score
 * and at most one validation error. MoveScorer fills the words and multipliers, and computeScore
 * then derives per-tile, per-word and total scores from them. The first word is the main one that
 * getLastTileIndex reads.
 */
package app.board;

import app.board2.Tileset;

import java.util.ArrayList;
import java.util.List;

public class MoveResult {
    public int bingoBonus;
    public ValidationError error;
    public int score;
    public List words = new ArrayList();

    public static class Tile {
        /**
         * The letter a blank tile (letter ' ') stands for, or 0 when unassigned.
         */
        public char blankLetter;
        public int index;
        public final boolean isNew;
        public char letter;
        /**
         * Taken from the layout per cell. A positive value multiplies the tile's points and a
         * negative value is a word premium of that magnitude; computeScore applies it only to new
         * tiles.
         */
        public int letterMultiplier = 1;
        public int points;
        public int score;

        public Tile(char letter, char blankLetter, int points, boolean isNew, int index) {
            this.letter = letter;
            this.blankLetter = blankLetter;
            this.points = points;
            this.isNew = isNew;
            this.index = index;
        }
    }

    public static class Word {
        public final Direction direction;
        public int scoreWithPremium;
        public int scoreWithoutPremium;
        public final List tiles = new ArrayList();
        /**
         * Product of the word premiums under the word's new tiles, rebuilt by computeScore.
         */
        public int wordPremium = 1;

        public Word(Direction direction) {
            this.direction = direction;
        }

        public int countNewLetters() {
            int count = 0;
            for (Tile tile : (List<Tile>) this.tiles) {
                if (tile.isNew) {
                    count++;
                }
            }
            return count;
        }

        public String getText() {
            StringBuilder sb = new StringBuilder();
            for (Tile tile : (List<Tile>) this.tiles) {
                char letter = tile.letter;
                if (letter == ' ') {
                    char blankLetter = tile.blankLetter;
                    // A blank with no assigned letter shows as a space.
                    sb.append(blankLetter != 0 ? Character.valueOf(blankLetter) : " ");
                } else {
                    sb.append(Character.valueOf(letter));
                }
            }
            return sb.toString();
        }

        public String formatText(Tileset tileset, boolean keepCase) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (i < this.tiles.size()) {
                Tile tile = (Tile) this.tiles.get(i);
                char letter = tile.letter;
                // Blanks are shown in parentheses, or as "(?)" when unassigned. Every tile after
                // the first is lowercased in the tileset's locale unless keepCase is set.
                String text = letter == ' ' ? tile.blankLetter != 0 ? "(" + Tileset.expansionOf(tile.blankLetter) + ")" : "(?)" : Tileset.expansionOf(letter);
                if (i > 0 && !keepCase) {
                    text = text.toLowerCase(tileset.locale);
                }
                sb.append(text);
                i++;
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            return "WordScore [direction=" + this.direction + ", totalWithoutPremium=" + this.scoreWithoutPremium + ", totalWithPremium=" + this.scoreWithPremium + ", wordPremiumTotal=" + this.wordPremium + ", letters=" + getText() + "]";
        }
    }

    public enum Direction {
        HORIZONTAL,
        VERTICAL
    }

    public enum ValidationError {
        FIRST_WORD_NOT_CROSSING_CENTER,
        NEW_WORD_NOT_ADJACENT_TO_LETTERS_ON_BOARD,
        NOT_IN_SINGLE_ROW_OR_COLUMN,
        NOT_A_CONTINUOUS_WORD,
        TOO_MANY_LETTERS,
        FIRST_WORD_TWO_LETTERS
    }

    /**
     * Returns the index of the last tile of the first word, which MoveScorer puts first as the
     * main word, or -1 when no word was formed.
     */
    public int getLastTileIndex() {
        if (this.words.isEmpty()) {
            return -1;
        }
        List list = ((Word) this.words.get(0)).tiles;
        return ((Tile) list.get(list.size() - 1)).index;
    }

    /**
     * Resets the word totals first, so it can be rerun. Example: a new tile worth 3 on multiplier
     * 2 scores 6, a new tile worth 1 on -3 scores 1 and adds premium 3, and an old tile scores its
     * 2 points; the word gives (6 + 1 + 2) * 3 = 27, and bingoBonus is added after all words.
     */
    public void computeScore() {
        this.score = 0;
        for (Word word : (List<Word>) this.words) {
            word.scoreWithoutPremium = 0;
            word.wordPremium = 1;
            for (Tile tile : (List<Tile>) word.tiles) {
                if (tile.isNew) {
                    tile.score = tile.points * Math.max(tile.letterMultiplier, 1);
                    int multiplier = tile.letterMultiplier;
                    // negative multipliers are word premiums
                    if (multiplier < 0) {
                        word.wordPremium *= -multiplier;
                    }
                } else {
                    tile.score = tile.points;
                }
                word.scoreWithoutPremium += tile.score;
            }
            word.scoreWithPremium = word.scoreWithoutPremium * word.wordPremium;
            this.score += word.scoreWithPremium;
        }
        this.score += this.bingoBonus;
    }
}
