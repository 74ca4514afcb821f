/*
 * Builds a Dictionary by reading a stream line by line. Each line is trimmed and added in
 * root-locale lower case to a set, so repeats and case variants become one word.
 */
package app.dictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads a .dict file: one word a line, UTF-8, kept in lower case. Blank lines are skipped.
 */
public abstract class DictionaryLoader {
    public static Dictionary load(InputStream in) throws IOException {
        Set<String> words = new HashSet<>();
        // The stream is read to its end but not closed here; closing it is left to the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                words.add(line.toLowerCase(Locale.ROOT));
            }
        }
        return new Dictionary(words);
    }
}
