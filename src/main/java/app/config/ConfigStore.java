/*
 * Keeps two in-memory string maps (small and large entries) and a current key for one namespace,
 * filled from storage by create and written back in the background. A put through setSmallValue or
 * setLargeValue goes into that cache's map under the cache's lock and marks it dirty. It then
 * schedules at most one waiting flush task per cache on the executor. The flush snapshots the map
 * and clears the mark under the same lock, then writes outside it. Both caches' flushes read the
 * shared volatile namespace, so they write under whichever namespace is current when they run.
 */
package app.config;

import app.concurrent.TaskExecutor;

import app.storage.StorageBackend;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public class ConfigStore {

    private final ConfigCache smallCache;
    private final ConfigCache largeCache;
    private final TaskExecutor backgroundExecutor;
    private final ConfigStorage storageClient;
    /**
     * Holds the key; its mark is only ever set to false here and is never read by this class.
     */
    private final AtomicMarkableReference currentKey;
    /**
     * Volatile because flushes read it on executor threads while setNamespace may change it.
     */
    private volatile String namespace;

    public static ConfigStore create(String namespace, StorageBackend storageBackend, TaskExecutor executor) {
        ConfigStorage storageClient = new ConfigStorage(storageBackend);
        // Loading uses this local ConfigStorage; the constructor builds another one that the store
        // keeps for later writes.
        ConfigStore store = new ConfigStore(namespace, storageBackend, executor);

        ((CacheMap) store.smallCache.cache.getReference()).load(storageClient.loadEntries(namespace, false));
        ((CacheMap) store.largeCache.cache.getReference()).load(storageClient.loadEntries(namespace, true));

        store.currentKey.set(storageClient.loadKey(namespace), false);
        return store;

    }

    /**
     * Reads the saved key for a namespace without loading any entries.
     */
    public static String readStoredKey(String namespace, StorageBackend storageBackend) {
        ConfigStorage storageClient = new ConfigStorage(storageBackend);
        return storageClient.loadKey(namespace);
    }

    /**
     * Starts with empty caches and a null key; only create fills them from storage.
     */
    public ConfigStore(String namespace, StorageBackend storageBackend, TaskExecutor executor) {
        smallCache = new ConfigCache(false);
        largeCache = new ConfigCache(true);
        currentKey = new AtomicMarkableReference<>(null, false);

        this.namespace = namespace;
        this.storageClient = new ConfigStorage(storageBackend);
        this.backgroundExecutor = executor;
    }

    /**
     * returns map representing small-entry cache data
     */
    public Map getSmallCache() {
        return smallCache.getEntries();
    }

    /**
     * returns map representing large-entry cache data
     */
    public Map getLargeCache() {
        return largeCache.getEntries();
    }

    /**
     * returns the currently stored key
     */
    public String getCurrentKey() {
        return (String) currentKey.getReference();
    }

    /**
     * add <key -> value> data to small-entry cache
     */
    public boolean setSmallValue(String key, String value) {
        return smallCache.putValue(key, value);
    }

    /**
     * add <key -> value> data to large-entry cache
     */
    public boolean setLargeValue(String key, String value) {
        return largeCache.putValue(key, value);
    }

    /**
     * switches to a new namespace and writes the current key and small entries under it
     */
    public void setNamespace(String namespace) {
        synchronized (this) {
            this.namespace = namespace;
            Map smallEntries = smallCache.getEntries();

            // The key is written only when non-null and small entries only when some exist; large
            // entries are not written here and reach the new namespace only through a later flush
            // of that cache.
            if (getCurrentKey() != null) storageClient.writeKey(namespace, getCurrentKey());
            if (!smallEntries.isEmpty()) storageClient.writeAllEntries(namespace, smallEntries);
        }

    }


    private class ConfigCache {

        final AtomicMarkableReference cache;
        private final boolean largeMode;
        /**
         * Holds the scheduled flush task, or null when none is waiting, so each cache has at most
         * one queued flush.
         */
        private final AtomicReference pendingFlush = new AtomicReference<>(null);



        public ConfigCache(boolean largeMode) {
            this.largeMode = largeMode;
            // Large mode gives the map a limit of 8192, otherwise 1024.
            int limit = largeMode ? 8192 : 1024;
            cache = new AtomicMarkableReference<>(new CacheMap(64, limit), false);
        }

        public Map getEntries() {
            return ((CacheMap) cache.getReference()).snapshot();
        }

        /**
         * Returns false without marking or scheduling when the map rejects the put.
         */
        public boolean putValue(String key, String value) {
            boolean added;

            synchronized (this) {
                added = ((CacheMap) cache.getReference()).put(key, value);
                if (!added) return false;
                // Marks the cache dirty under the same lock flushToStorage uses, so a put cannot
                // slip between its snapshot and the unmarking.
                cache.set(cache.getReference(), true);
            }

            scheduleFlush();
            return true;
        }

        private void scheduleFlush() {
            ConfigCache owner = this;
            Callable flushTask = () -> owner.resetAndFlush();

            // Only the call that swaps null for its task submits it; later puts before that task
            // starts ride on it.
            if (pendingFlush.compareAndSet(null, flushTask))
                backgroundExecutor.run(flushTask);
        }


        private Void resetAndFlush() {
            // Cleared before flushing: any put after this point schedules a new task, and any
            // earlier put is already in the snapshot taken below.
            pendingFlush.set(null);
            flushToStorage();
            return null;
        }

        private void flushToStorage() {
            Map snapshot = null;

            synchronized (this) {
                if (cache.isMarked()) {
                    snapshot = ((CacheMap) cache.getReference()).snapshot();
                    cache.set(cache.getReference(), false);
                }
            }
            // Written outside the lock so puts don't wait on storage.
            if (snapshot != null) storageClient.writeEntries(namespace, snapshot, largeMode);
        }

    }

}
