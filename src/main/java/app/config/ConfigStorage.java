/*
 * Moves a namespace's config entries and key between maps and the storage backend's text records.
 * Entries are stored as one JSON object per record, and each write replaces the whole record. The
 * large flag picks which of two records a call uses. Nothing is cached, so every call reaches the
 * backend.
 */
package app.config;

import app.storage.StorageBackend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a namespace's small entries, large entries and key in three records of the storage
 * backend; the entries as a JSON object, the key as plain text.
 */
class ConfigStorage {
    private final StorageBackend backend;

    ConfigStorage(StorageBackend backend) {
        this.backend = backend;
    }

    private static String entriesRecord(boolean large) {
        return large ? "large-entries" : "entries";
    }

    /**
     * Returns an empty map when the record is missing or unreadable.
     */
    Map loadEntries(String namespace, boolean large) {
        Map entries = new HashMap();
        String text = backend.read(namespace, entriesRecord(large));
        if (text == null) return entries;
        try {
            JSONObject json = new JSONObject(text);
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // A JSON null comes back as a null value, so a null written by writeEntries
                // survives the round trip.
                entries.put(key, json.isNull(key) ? null : json.getString(key));
            }
        } catch (JSONException e) {
            // A parse failure part-way discards what was read so far, so callers see all entries
            // or none.
            entries.clear();
        }
        return entries;
    }

    String loadKey(String namespace) {
        return backend.read(namespace, "key");
    }

    void writeKey(String namespace, String key) {
        backend.write(namespace, "key", key);
    }

    /**
     * Always targets the small-entries record; large entries go through writeEntries.
     */
    void writeAllEntries(String namespace, Map entries) {
        writeEntries(namespace, entries, false);
    }

    void writeEntries(String namespace, Map entries, boolean large) {
        JSONObject json = new JSONObject();
        try {
            Iterator it = entries.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                Object value = e.getValue();
                json.put((String) e.getKey(), value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so a failed conversion writes nothing to the backend.
            throw new IllegalArgumentException(e);
        }
        backend.write(namespace, entriesRecord(large), json.toString());
    }
}
