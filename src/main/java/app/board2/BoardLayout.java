/*
 * Turns a set code into a board grid and a tile set. fromCode splits the code at the first '$'. It
 * accepts only the board name "standard", paired with the STANDARD grid, and asks Tileset for the
 * language after the '$'. Dimensions converts a text map of premium squares into one signed
 * multiplier per cell, read row by row. Both the grid and the tile set are shared instances, so
 * every layout built for one language holds the same objects.
 */
package app.board2;

/**
 * A board and the tile set played on it, chosen by a set code such as "standard$en": the board
 * name, then '$' and the language of the tile set.
 */
public class BoardLayout {
    /**
     * The standard 15 x 15 board. T triple word, D double word, t triple letter, d double letter;
     * the centre square is a double word square.
     */
    private static final Dimensions STANDARD = new Dimensions(new String[]{
            "T..d...T...d..T",
            ".D...t...t...D.",
            "..D...d.d...D..",
            "d..D...d...D..d",
            "....D.....D....",
            ".t...t...t...t.",
            "..d...d.d...d..",
            "T..d...D...d..T",
            "..d...d.d...d..",
            ".t...t...t...t.",
            "....D.....D....",
            "d..D...d...D..d",
            "..D...d.d...D..",
            ".D...t...t...D.",
            "T..d...T...d..T"});

    /**
     * Always the single STANDARD instance, shared by every BoardLayout fromCode returns.
     */
    public final Dimensions dimensions;
    /**
     * The instance getTileset returns from its static table, so layouts with the same language
     * share one Tileset.
     */
    public final Tileset tileset;

    /**
     * Size of the board and its premium squares.
     */
    public static class Dimensions {
        /**
         * Taken from the number of strings in the map.
         */
        private final int rows;
        private final int columns;
        /**
         * One value per cell, row by row: 1 plain, 2 or 3 multiply the letter, -2 or -3 multiply
         * the word.
         */
        public final int[] letterMultipliers;

        /**
         * Cell 20 of a 15-column map is row 20 / 15 = 1, column 20 % 15 = 5. In STANDARD that char
         * is 't', so letterMultipliers[20] becomes 3.
         */
        private Dimensions(String[] map) {
            this.rows = map.length;
            // The column count comes from the first row. Every later row needs at least that many
            // chars, or charAt throws.
            this.columns = map[0].length();
            this.letterMultipliers = new int[this.rows * this.columns];
            for (int cell = 0; cell < this.letterMultipliers.length; cell++) {
                // cell / columns picks the row string and cell % columns the char in it, which
                // fills the array in row-major order.
                switch (map[cell / this.columns].charAt(cell % this.columns)) {
                    case 'T':
                        this.letterMultipliers[cell] = -3;
                        break;
                    case 'D':
                        this.letterMultipliers[cell] = -2;
                        break;
                    case 't':
                        this.letterMultipliers[cell] = 3;
                        break;
                    case 'd':
                        this.letterMultipliers[cell] = 2;
                        break;
                    // '.' and any other char not listed above give a plain square.
                    default:
                        this.letterMultipliers[cell] = 1;
                        break;
                }
            }
        }

        public int getRows() {
            return this.rows;
        }

        public int getColumns() {
            return this.columns;
        }

        /**
         * Always equal to letterMultipliers.length.
         */
        public int getCellCount() {
            return this.rows * this.columns;
        }
    }

    private BoardLayout(Dimensions dimensions, Tileset tileset) {
        this.dimensions = dimensions;
        this.tileset = tileset;
    }

    /**
     * Throws IllegalArgumentException when the board name or the language is unknown.
     */
    public static BoardLayout fromCode(String code) {
        // A null code or one without '$' gives -1, which takes the throw below.
        int separator = code == null ? -1 : code.indexOf('$');
        if (separator < 0 || !code.substring(0, separator).equals("standard")) {
            throw new IllegalArgumentException("Unknown set code: " + code);
        }
        // For "standard$en" the separator is at 8 and the language is "en". For "standard$xx",
        // getTileset throws IllegalArgumentException instead.
        return new BoardLayout(STANDARD, Tileset.getTileset(code.substring(separator + 1)));
    }
}
