/*
 * Callers hand a raw Callable to run, which returns nothing, so results stay inside the task.
 */
package app.concurrent;

import java.util.concurrent.Callable;

/**
 * Runs tasks away from the caller, for example on a background thread.
 */
public interface TaskExecutor {
    void run(Callable task);
}
