/*
 * ConfigStorage reads and writes whole records through it, each one addressed by a namespace and a
 * name.
 */
package app.storage;

/**
 * Keeps named text records, grouped by namespace.
 */
public interface StorageBackend {
    /**
     * Returns the stored text, or null when the record does not exist.
     */
    String read(String namespace, String name);

    void write(String namespace, String name, String text);
}
