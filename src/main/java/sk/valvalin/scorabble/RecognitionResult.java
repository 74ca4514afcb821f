/*
 * A serializable recognition result: the recognized character, its score and the alternative
 * characters. Candidates are never null after construction, because a null argument is replaced by
 * one shared empty array.
 */
package sk.valvalin.scorabble;

import java.io.Serializable;
import java.util.Arrays;

public class RecognitionResult implements Serializable {

    public char character;
    public final double score;
    public char[] candidates;

    public RecognitionResult(char character, double score, char[] candidates) {
        this.character = character;
        this.score = score;
        this.candidates = candidates == null ? EMPTY_CANDIDATES : candidates;
    }

    private final static char[] EMPTY_CANDIDATES = new char[0];

    @Override
    public String toString() {
        // A character of 0 is printed as "null".
        return "ch:"
                + (character == 0 ? "null" : character)
                + ", score=" + score
                + ", candidates=" + Arrays.toString(candidates);
    }
}
