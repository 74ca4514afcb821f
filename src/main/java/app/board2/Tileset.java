/*
 * Holds the tile distribution and keyboard layout of each language, built once into a static
 * table. The constructor parses a "letter:pointsxcount" list into three parallel arrays sorted by
 * char, with the blank at index 0. Lookups go through binary search on that order. Multi-letter
 * letters are single private-use chars that expansionOf turns into text and lookupChar turns back.
 * A letter with no tile of its own is listed in blankOnly. The keyboard rows pair each key with a
 * long-press char, which findAlternate uses to switch between the two chars of one key.
 */
package app.board2;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tiles of one language edition. letters is sorted ascending, so the blank ' ' comes first and
 * Arrays.binarySearch works; points and counts (tile counts) share its
 * indices. A letter written with several characters, such as the Slovak CH, is one private-use
 * char that expansionOf spells out.
 */
public class Tileset {
    /**
     * Used only by the sk set, in blankOnly and on its keyboard rows; expansionOf maps each back
     * to its letters.
     */
    private static final char CH = '\uE000';
    private static final char DZ = '\uE001';
    private static final char DZH = '\uE002';

    /**
     * Searched front to back by getTileset and isTileset, so names must be unique; the first match
     * wins.
     */
    private static final Tileset[] TILESETS = {
            new Tileset("en", Locale.ENGLISH, 2,
                    "A:1x9 B:3x2 C:3x2 D:2x4 E:1x12 F:4x2 G:2x3 H:4x2 I:1x9 J:8x1 K:5x1 L:1x4 M:3x2 "
                            + "N:1x6 O:1x8 P:3x2 Q:10x1 R:1x6 S:1x4 T:1x6 U:1x4 V:4x2 W:4x2 X:8x1 Y:4x2 Z:10x1",
                    "",
                    new char[][]{
                            keys("QWERTYUIOP", "          "),
                            keys("ASDFGHJKL", "         "),
                            keys("ZXCVBNM\b\b\b", "          "),
                            keys("       \r\r\r", "          ")}),
            // A Á Ä B C Č D Ď E É F G H I Í J K L Ĺ Ľ M N Ň O Ó Ô P R Ŕ S Š T Ť U Ú V X Y Ý Z Ž;
            // the blank may also stand for Q, W, CH, DZ and DŽ.
            new Tileset("sk", new Locale("sk"), 2,
                    "A:1x9 \u00c1:4x1 \u00c4:10x1 B:4x2 C:4x1 \u010c:5x1 D:2x3 \u010e:8x1 E:1x8 \u00c9:7x1 "
                            + "F:8x1 G:8x1 H:4x1 I:1x5 \u00cd:5x1 J:3x2 K:2x3 L:2x3 \u0139:10x1 \u013d:7x1 "
                            + "M:2x4 N:1x5 \u0147:8x1 O:1x9 \u00d3:10x1 \u00d4:8x1 P:2x3 R:1x4 \u0154:10x1 "
                            + "S:1x4 \u0160:5x1 T:1x4 \u0164:7x1 U:3x2 \u00da:7x1 V:1x4 X:10x1 Y:4x1 \u00dd:5x1 "
                            + "Z:4x1 \u017d:5x1",
                    "QW" + CH + DZ + DZH,
                    new char[][]{
                            // Q W E/É R/Ŕ T/Ť Z/Ž U/Ú I/Í O/Ó P Ä
                            keys("QWERTZUIOP\u00c4", "  \u00c9\u0154\u0164\u017d\u00da\u00cd\u00d3  "),
                            // A/Á S/Š D/Ď F G H/CH J K L/Ĺ Ľ Ô
                            keys("ASDFGHJKL\u013d\u00d4", "\u00c1\u0160\u010e  " + CH + "  \u0139  "),
                            // Y/Ý X C/Č V B N/Ň M DZ/DŽ backspace
                            keys("YXCVBNM" + DZ + "\b\b\b", "\u00dd \u010c  \u0147 " + DZH + "   "),
                            keys("        \r\r\r", "           ")})};

    /**
     * Language code that getTileset and isTileset compare with equals.
     */
    public final String name;
    public final Locale locale;
    /**
     * letters[i], points[i] and counts[i] describe the same tile. Index 0 is the blank, with 0
     * points and the blanks argument as its count.
     */
    public final char[] letters;
    public final int[] points;
    public final int[] counts;
    /**
     * Keyboard rows for KeyboardView: each key is a pair, the typed char at an even index and its
     * long-press char (0 for none) right after it. Neighbouring keys with the same char form one
     * wider key.
     */
    public final char[][] alternates;
    /**
     * Letters with no tile of their own, which only a blank can stand for.
     */
    private final String blankOnly;

    /**
     * tiles lists "letter:pointsxcount" entries separated by spaces; the blanks are added as ' '.
     */
    private Tileset(String name, Locale locale, int blanks, String tiles, String blankOnly, char[][] alternates) {
        // TreeMap keeps keys in char order, which gives the ascending letters array that
        // binarySearch needs. A letter listed twice keeps only its last entry.
        Map<Character, int[]> sorted = new TreeMap<>();
        sorted.put(' ', new int[]{0, blanks});
        for (String entry : tiles.split(" ")) {
            int x = entry.indexOf('x');
            // For "Q:10x1", x is 4, so the points are "10" from index 2 up to x and the count is
            // "1" after it. The letter is always the entry's first char.
            sorted.put(entry.charAt(0), new int[]{Integer.parseInt(entry.substring(2, x)), Integer.parseInt(entry.substring(x + 1))});
        }
        this.name = name;
        this.locale = locale;
        this.letters = new char[sorted.size()];
        this.points = new int[sorted.size()];
        this.counts = new int[sorted.size()];
        int i = 0;
        // entrySet iterates in ascending key order, so i matches the sorted position.
        for (Map.Entry<Character, int[]> entry : sorted.entrySet()) {
            this.letters[i] = entry.getKey();
            this.points[i] = entry.getValue()[0];
            this.counts[i] = entry.getValue()[1];
            i++;
        }
        this.blankOnly = blankOnly;
        this.alternates = alternates;
    }

    /**
     * One keyboard row; a space in secondaries means the key has no long-press char.
     */
    private static char[] keys(String primaries, String secondaries) {
        // Two slots per key, for example 10 keys give 20 chars.
        char[] row = new char[primaries.length() * 2];
        for (int i = 0; i < primaries.length(); i++) {
            row[i * 2] = primaries.charAt(i);
            // A space marks no long-press char and is stored as 0, which findAlternate treats as
            // no partner.
            row[i * 2 + 1] = secondaries.charAt(i) == ' ' ? 0 : secondaries.charAt(i);
        }
        return row;
    }

    /**
     * The text shown for a tile char: the letters of a multi-letter char, otherwise the char
     * itself.
     */
    public static String expansionOf(char c) {
        // Only the three private-use chars expand. Every other char, including the blank, becomes
        // a one-char string.
        switch (c) {
            case CH:
                return "CH";
            case DZ:
                return "DZ";
            case DZH:
                return "D\u017d";
            default:
                return String.valueOf(c);
        }
    }

    /**
     * Throws IllegalArgumentException for a language with no tile set.
     */
    public static Tileset getTileset(String language) {
        // A linear scan over the small static table; an unknown or null-free but unmatched name
        // falls through to the throw.
        for (Tileset tileset : TILESETS) {
            if (tileset.name.equals(language)) {
                return tileset;
            }
        }
        throw new IllegalArgumentException("Unknown tile set: " + language);
    }

    /**
     * Same scan as getTileset, but answers false instead of throwing.
     */
    public static boolean isTileset(String language) {
        for (Tileset tileset : TILESETS) {
            if (tileset.name.equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index into letters, or -1 when the set has no such tile.
     */
    public int indexOfLetter(char c) {
        // binarySearch returns a negative insertion point for a miss. All of those become -1, so
        // callers test only index < 0.
        int index = Arrays.binarySearch(this.letters, c);
        return index < 0 ? -1 : index;
    }

    /**
     * Points of the tile, 0 for the blank and for chars without a tile.
     */
    public int getPoints(char c) {
        // The blank finds index 0 with 0 points. A char with no tile also gives 0, so 0 alone does
        // not tell the two apart.
        int index = indexOfLetter(c);
        return index < 0 ? 0 : this.points[index];
    }

    /**
     * Number of tiles in the set, 0 for chars without a tile.
     */
    public int getCount(char c) {
        // For the blank this returns the blanks argument, 2 in both shown sets.
        int index = indexOfLetter(c);
        return index < 0 ? 0 : this.counts[index];
    }

    /**
     * True when the set has a tile for the letter; the blank ' ' does not count.
     */
    public boolean hasLetter(char c) {
        // The blank is found by indexOfLetter at index 0, so it has to be excluded explicitly.
        return c != ' ' && indexOfLetter(c) >= 0;
    }

    /**
     * A letter with no tile of its own that a blank may stand for.
     */
    public boolean isBlankOnly(char c) {
        // With an empty blankOnly, as in the en set, this is always false. In sk, 'Q' gives true.
        return this.blankOnly.indexOf(c) >= 0;
    }

    /**
     * A char whose text begins a longer multi-letter tile, so the next key may merge with
     * it.
     */
    public boolean beginsLongerTile(char c) {
        // Only tile chars in letters are compared, not blankOnly. The check is true when some
        // tile's text is longer than c's text and starts with it.
        String start = expansionOf(c);
        for (char letter : this.letters) {
            String expansion = expansionOf(letter);
            if (expansion.length() > start.length() && expansion.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tile or blank-only letter shown as text, or '\0' when there is none.
     */
    public char lookupChar(String text) {
        // Tiles are searched before blank-only letters. In sk, "Ž" is a tile, while "DŽ" is found
        // only in blankOnly and returns DZH. " " returns the blank, since its text is a single
        // space.
        for (char c : this.letters) {
            if (expansionOf(c).equals(text)) {
                return c;
            }
        }
        for (int i = 0; i < this.blankOnly.length(); i++) {
            if (expansionOf(this.blankOnly.charAt(i)).equals(text)) {
                return this.blankOnly.charAt(i);
            }
        }
        return '\0';
    }

    /**
     * The other char on c's keyboard key, if the set has a tile for it; '\0' otherwise.
     */
    public char findAlternate(char c) {
        // Without this check, a 0 argument would match the empty long-press slot of the first key
        // without one and return that key's primary char.
        if (c == 0) {
            return '\0';
        }
        for (char[] row : this.alternates) {
            for (int j = 0; j < row.length; j += 2) {
                // If the key's primary is c, take its long-press char; if the long-press is c,
                // take the primary; otherwise 0. For 'E' in sk this gives 'É', and for 'É' it
                // gives 'E'.
                char other = row[j] == c ? row[j + 1] : row[j + 1] == c ? row[j] : 0;
                // The partner must be a tile in letters. In sk, 'H' pairs with CH, which only a
                // blank can stand for, so the scan goes on and ends with '\0'.
                if (other != 0 && hasLetter(other)) {
                    return other;
                }
            }
        }
        return '\0';
    }
}
