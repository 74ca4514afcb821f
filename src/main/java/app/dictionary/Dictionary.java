/*
 * Lookups lower-case the word with the root locale and test the set that was passed in, which is
 * kept as given rather than copied.
 */
package app.dictionary;

import java.util.Locale;
import java.util.Set;

/**
 * A loaded word list, in lower case.
 */
public class Dictionary {
    public final Set<String> words;

    public Dictionary(Set<String> words) {
        this.words = words;
    }

    public boolean contains(String word) {
        return words.contains(word.toLowerCase(Locale.ROOT));
    }
}
