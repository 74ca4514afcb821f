/*
 * Captures at construction what opening a play's detail needs. On each click it hands all of it,
 * with the tapped view, to the static GameCurrentScoreActivity.onScoreItemClicked; the listener
 * keeps no logic of its own.
 */
package listeners;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import app.common.AppPreferences;
import app.session.SharedGameData;
import sk.valvalin.scorabble.activities.game.GameCurrentScoreActivity;

/**
 * A tap on a row of the score sheet opens that play's detail.
 */
public class ScoreItemClickListener implements View.OnClickListener {
    private final SharedGameData.Play play;
    private final AppPreferences settings;
    /**
     * The launcher belongs to the activity that registered it; the listener only forwards it.
     */
    private final ActivityResultLauncher storeLauncher;
    private final Activity activity;
    /**
     * Passed through unchanged; nothing here checks it against the play.
     */
    private final int playIndex;

    public ScoreItemClickListener(SharedGameData.Play play, AppPreferences settings, ActivityResultLauncher storeLauncher, Activity activity, int playIndex) {
        this.play = play;
        this.settings = settings;
        this.storeLauncher = storeLauncher;
        this.activity = activity;
        this.playIndex = playIndex;
    }

    @Override
    public void onClick(View view) {
        GameCurrentScoreActivity.onScoreItemClicked(play, settings, storeLauncher, activity, playIndex, view);
    }
}
