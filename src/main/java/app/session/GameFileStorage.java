/*
 * Persists the current game's bytes to one file in the app's files directory. It writes and syncs
 * a sibling .tmp file, then renames it over the target; save and release share the class lock.
 */
package app.session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sk.valvalin.scorabble.ScrabbleApplication;

/**
 * The file that holds the game in progress. save writes a temporary file first and renames it, so
 * a crash never leaves a half-written game; release removes such a leftover.
 */
public abstract class GameFileStorage {
    /**
     * Computed once when the class loads, so the application instance must already exist by then.
     */
    public static File gameFile = new File(ScrabbleApplication.getInstance().getFilesDir(), "game.json.gz");

    private static File tempFile() {
        return new File(gameFile.getPath() + ".tmp");
    }

    public static synchronized void save(byte[] data) {
        File temp = tempFile();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data);
            out.getFD().sync();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // On failure an unchecked exception is thrown, and the temporary file stays until release
        // deletes it.
        if (!temp.renameTo(gameFile)) {
            throw new RuntimeException("Cannot write " + gameFile);
        }
    }

    public static synchronized void release() {
        tempFile().delete();
    }
}
