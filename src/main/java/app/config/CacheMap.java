/*
 * Keeps bounded string entries under one lock. put is the only way in, load feeds a map through
 * put pair by pair, and snapshot hands readers an unmodifiable copy that later changes do not
 * reach.
 */
package app.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * String entries with a limit on their number and on the length of keys and values. Keys are
 * trimmed, and keys and values longer than the limit are cut to it.
 */
class CacheMap {
    private final Map entries = new HashMap();
    private final int maxEntries;
    private final int maxLength;

    CacheMap(int maxEntries, int maxLength) {
        this.maxEntries = maxEntries;
        this.maxLength = maxLength;
    }

    synchronized Map snapshot() {
        return Collections.unmodifiableMap(new HashMap(entries));
    }

    /**
     * Returns true when the entries changed. A new key is refused once the map is full, and
     * storing the value a key already holds changes nothing.
     */
    synchronized boolean put(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("Key must not be null.");
        }
        // Trimming comes before cutting: with maxLength 2, " abc " becomes "abc" and then "ab", so
        // keys that agree in their first two characters share one entry.
        String k = cut(key.trim());
        String v = value == null ? null : cut(value);
        // A key already present is always updated, even when the map is full; a null value equals
        // only null.
        if (entries.containsKey(k)) {
            Object old = entries.get(k);
            if (old == null ? v == null : old.equals(v)) return false;
        } else if (entries.size() >= maxEntries) {
            return false;
        }
        entries.put(k, v);
        return true;
    }

    synchronized void load(Map values) {
        Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            // A pair refused because the map is full is dropped without notice, since put's result
            // is ignored; a null key throws and stops the load.
            put((String) e.getKey(), (String) e.getValue());
        }
    }

    private String cut(String s) {
        return s.length() > maxLength ? s.substring(0, maxLength) : s;
    }
}
