/*
 * Measures how long the current turn has run, leaving out paused time, and adds each finished turn
 * to a per-player total in the times array. A turn's elapsed time comes from turnStart,
 * pausedTotal and pauseStart, which are read from the ClockModel at construction and written back
 * by saveToModel. A player switch parks the finished turn's length in savedTurnTime and restarts
 * the clock. endRound later books that value, and revertSwitch merges it back into the running
 * turn.
 */
package sk.valvalin.scorabble.activities.game;

public class GameClock {
    public interface TimeSource {
        long now();
    }

    public interface ClockModel {
        long getTurnStart();

        void setTurnStart(long time);

        long getPausedTotal();

        void setPausedTotal(long time);

        long getPauseStart();

        void setPauseStart(long time);

        void logEvent(String event);
    }

    private final TimeSource timeSource;
    private final ClockModel model;
    /**
     * The constructor keeps the caller's array itself, so the totals that endRound adds are
     * visible to whoever passed it in.
     */
    private final long[] times;
    private long turnStart;
    private long pausedTotal;
    private long pauseStart;
    /**
     * Length of the turn that ended at the last switchToNextPlayer, or -1 while no switch is
     * pending.
     */
    private long savedTurnTime = -1;
    /**
     * Set by pauseAuto to whether a pause was already running, so resumeAuto and revertPause leave
     * that earlier pause in place.
     */
    private boolean pausedAutomatically;

    public GameClock(ClockModel model, long[] times, TimeSource timeSource) {
        this.model = model;
        this.timeSource = timeSource;
        this.turnStart = model.getTurnStart();
        this.pauseStart = model.getPauseStart();
        this.pausedTotal = model.getPausedTotal();
        this.times = times;
    }

    private long turnElapsed(long now) {
        // While paused, pauseStart stands in for now, so the value stops growing. Example:
        // turnStart 1000, pausedTotal 200, no pause and now 5000 give 3800.
        return (pauseStart >= 0 ? pauseStart : now) - turnStart - pausedTotal;
    }

    public boolean handleClockRollback() {
        final long now = timeSource.now();
        // The time source reads earlier than the turn's start, so the turn restarts at now with no
        // paused time. The result is persisted, and true is returned.
        if (now < turnStart) {
            turnStart = now;
            pausedTotal = 0;
            saveToModel();
            return true;
        }
        return false;
    }

    public long getElapsed() {
        return turnElapsed(timeSource.now());
    }

    public long getTurnTimeOrSaved() {
        return savedTurnTime < 0 ? turnElapsed(timeSource.now()) : savedTurnTime;
    }

    public long[] getTimes() {
        return times;
    }

    public long endRound(int turnIndex) {
        // If no switch is pending, this parks the current turn and restarts the clock at now, so
        // elapsed below is the time since the switch.
        switchToNextPlayer();
        model.logEvent("goNewRound");
        long now = timeSource.now();
        long elapsed = turnElapsed(now);
        long turnTime = savedTurnTime;
        savedTurnTime = -1;
        pauseStart = pauseStart >= 0 ? now : -1;
        pausedTotal = 0;
        // Re-bases the clock so the time since the switch carries into the next turn. A switch at
        // 100 with 40 elapsed, then endRound at 130, gives elapsed 30, turnTime 40 and turnStart
        // 100. A running pause is restarted at now, so the frozen value survives pausedTotal being
        // zeroed.
        turnStart = now - elapsed;
        times[turnIndex] += turnTime;
        saveToModel();
        return turnTime;
    }

    public boolean isPaused() {
        return pauseStart >= 0;
    }

    public boolean hasPendingSwitch() {
        return savedTurnTime >= 0;
    }

    public void resume() {
        model.logEvent("pauseEnd");
        if (pauseStart < 0) {
            return;
        }
        // Folding the pause into pausedTotal keeps turnElapsed excluding it.
        pausedTotal += timeSource.now() - pauseStart;
        pauseStart = -1;
    }

    public void resumeAuto() {
        model.logEvent("pauseEndAuto");
        if (pauseStart < 0) {
            return;
        }
        if (pausedAutomatically) {
            pausedAutomatically = false;
        } else {
            resume();
        }
    }

    public void revertPause() {
        model.logEvent("pauseRevertAuto");
        if (pauseStart < 0) {
            return;
        }
        if (pausedAutomatically) {
            pausedAutomatically = false;
        } else {
            // Drops the pause without adding it to pausedTotal, so the paused interval counts as
            // turn time.
            pauseStart = -1;
        }
    }

    public void pause() {
        model.logEvent("pauseStart");
        if (pauseStart != -1) {
            return;
        }
        pauseStart = timeSource.now();
    }

    public void pauseAuto() {
        model.logEvent("pauseStartAuto");
        pausedAutomatically = isPaused();
        pause();
    }

    public void revertSwitch() {
        model.logEvent("revertClockFromNextPlayer");
        if (savedTurnTime < 0) {
            return;
        }
        final long now = timeSource.now();
        // turnElapsed is frozen while paused, so time between the switch and the pause counts too.
        final long turnTime = savedTurnTime + turnElapsed(now);
        savedTurnTime = -1;
        pauseStart = pauseStart >= 0 ? now : -1;
        pausedTotal = 0;
        // Example: 40 parked and 25 since the switch give 65, and turnStart is set 65 before now.
        turnStart = now - turnTime;
    }

    public void saveToModel() {
        model.logEvent("storeToModel");
        // savedTurnTime itself is not stored, so the model gets one turn that combines the parked
        // time with the time since the switch.
        if (savedTurnTime >= 0) {
            final long now = timeSource.now();
            final long turnTime = turnElapsed(now) + savedTurnTime;
            model.setPauseStart(pauseStart >= 0 ? now : -1);
            model.setPausedTotal(0);
            model.setTurnStart(now - turnTime);
        } else {
            model.setPauseStart(pauseStart);
            model.setPausedTotal(pausedTotal);
            model.setTurnStart(turnStart);
        }
    }

    public void switchToNextPlayer() {
        model.logEvent("switchClockToNextPlayer");
        if (savedTurnTime >= 0) {
            return;
        }
        long now = timeSource.now();
        savedTurnTime = turnElapsed(now);
        turnStart = now;
        pausedTotal = 0;
        pauseStart = pauseStart >= 0 ? timeSource.now() : -1;
    }
}
