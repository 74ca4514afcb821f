package app.dictionary;

import java.util.Set;

/**
 * A loaded word list.
 */
public class Dictionary {
    public final Set<String> words;

    public Dictionary(Set<String> words) {
        this.words = words;
    }
}
