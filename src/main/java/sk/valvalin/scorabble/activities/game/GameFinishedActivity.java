/*
 * Shows the end-of-game screen. It sorts the player scores with ProUtils.itemComparator and takes
 * the first item as the leader, whose colour picks the background. It shows a single-winner,
 * shared-win or draw title, then a ranked list that marks places decided by a tiebreak. Leaving
 * the screen goes through showExitDialog. That method either closes at once or first asks for an
 * app rating, and the answer moves the next prompt threshold and is logged when the dialog closes.
 */
package sk.valvalin.scorabble.activities.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import app.binding.BoardControlsBinding;
import app.common.AppPreferences;
import app.common.ProUtils;
import app.common.DrawableIds;
import app.common.StringIds;
import app.session.SharedGameData;
import app.share.ShareHelper;

import sk.valvalin.scorabble.ScrabbleApplication;

import app.base.OrientationAwareActivity;

import android.graphics.Typeface;

public class GameFinishedActivity extends OrientationAwareActivity {

    private void onFinishClicked(View v) {
        showExitDialog();
    }

    private void onScoreSheetClicked(View v) {
        this.startActivity(new Intent(this, GameCurrentScoreActivity.class));
    }

    private void onShareClicked(View v) {
        ShareHelper.share(this);
    }

    /**
     * After a yes, the threshold becomes the largest int, so the games >= threshold test cannot
     * pass again.
     */
    private void onRateYesClicked(AppPreferences settings, String[] action, DialogInterface dialog, int which) {
        ProUtils.openStorePage(this);

        // pred ziadost o rating sa bude chcziadat este nekonecne mnozstvo krat
        settings.setRequestRatingAfter(Integer.MAX_VALUE);
        settings.commitEditor();

        // action is a one-element array shared by every button lambda, so the dismiss listener can
        // read and log which button was pressed.
        action[0] = "yes";
    }

    /**
     * Pushes the prompt 15 games ahead. With 20 games played the threshold becomes 35, and the
     * dialog returns at the 35th game.
     */
    private static void onRateNoClicked(AppPreferences settings, String[] action, DialogInterface dialog, int which) {
        // pred ziadost o rating sa bude potom chciat este totoidlen 15 krat
        settings.setRequestRatingAfter(settings.getTotalGames() + 15);
        settings.commitEditor();

        action[0] = "no";
    }

    /**
     * Later leaves the threshold unchanged, so the test still passes and the dialog shows again on
     * the next exit.
     */
    private static void onRateLaterClicked(String[] action, DialogInterface dialog, int which) {
        action[0] = "later";
    }

    /**
     * An AlertDialog also dismisses after any button press, so this runs on every path. A null
     * action means no button was pressed, which happens when the dialog is cancelled. The activity
     * finishes whatever the answer.
     */
    private void onRateDialogDismissed(String[] action, DialogInterface dialog) {
        if (action[0] == null) {
            action[0] = "cancel";
        }

        ((ScrabbleApplication) getApplication()).logRatingRequested(action[0]);
        GameFinishedActivity.this.finish();
    }

    private void showExitDialog() {
        // A fresh holder for each dialog, so an answer from an earlier dialog cannot leak into
        // this one.
        String[] action = new String[1];
        AppPreferences settings = AppPreferences.getInstance();
        if (settings.getTotalGames() >= settings.getRequestRatingAfter()) {
            new AlertDialog.Builder(this).setMessage(StringIds.rateAppMessage)
                    .setPositiveButton(StringIds.rateAppYes, (dialog, which) -> onRateYesClicked(settings, action, dialog, which))
                    .setNegativeButton(StringIds.rateAppNo, (dialog, which) -> onRateNoClicked(settings, action, dialog, which))
                    .setNeutralButton(StringIds.rateAppLater, (dialog, which) -> onRateLaterClicked(action, dialog, which))
                    .setOnDismissListener(dialog -> onRateDialogDismissed(action, dialog)).show();
        } else {
            GameFinishedActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BoardControlsBinding binding = BoardControlsBinding.inflate(super.getLayoutInflater(), null, false);
        super.setContentView(binding.getRoot());

        // At least one selected player and one score item are required; otherwise creation fails
        // with an exception.
        if (SharedGameData.loadInstance().getSelectedPlayers().length == 0) {
            throw new RuntimeException("selectedPlayers.isEmpty()");
        }

        ProUtils.SortItem[] scores = SharedGameData.loadInstance().getPlayerScores();
        if (scores.length == 0) {
            throw new RuntimeException("totalScoresMap.isEmpty()");
        }

        // The comparator sets the ranking, and scores[0] is treated as the leader from here on.
        Arrays.sort(scores, ProUtils.itemComparator);

        // The leader is found by matching the label against selectedPlayers. If no name matches,
        // indexOf returns -1 and the first player's colour is used.
        int leaderIndex = Arrays.asList(SharedGameData.loadInstance().getSelectedPlayers()).indexOf(scores[0].label);
        int playerIndex = leaderIndex < 0 ? 0 : leaderIndex;

        int rsrc;
        byte playerColor = SharedGameData.loadInstance().getPlayerColors()[playerIndex];
        // Only colour codes 0 to 3 have a winner background; any other value throws.
        switch (playerColor) {
            case 0:
                rsrc = DrawableIds.winnerBackground0;
                break;
            case 1:
                rsrc = DrawableIds.winnerBackground1;
                break;
            case 2:
                rsrc = DrawableIds.winnerBackground2;
                break;
            case 3:
                rsrc = DrawableIds.winnerBackground3;
                break;
            default:
                throw new RuntimeException();
        }
        binding.contentFrame.setBackgroundResource(rsrc);

        // firstTied ends up as the count of leading items the comparator ranks equal to the first.
        // With scores A, B, C where A and B compare equal, it is 2, giving the "winners" title and
        // "A, B". When 1, there is one winner, which covers a single-player game. When it equals
        // the length, every player is level and the screen shows a draw.
        int firstTied = 1;
        while (firstTied < scores.length && ProUtils.itemComparator.compare(scores[0], scores[firstTied]) == 0) {
            firstTied++;
        }

        if (firstTied == 1) {
            binding.titleLabel.setText(StringIds.winnerTitle);
            binding.subtitleLabel.setText(StringIds.winnerSubtitle);
            binding.footerLabel.setText(scores[0].label);
        } else if (firstTied < scores.length) {
            binding.titleLabel.setText(StringIds.winnersTitle);
            binding.subtitleLabel.setText(StringIds.winnersSubtitle);
            StringBuilder sb = new StringBuilder(32);
            sb.append(scores[0].label);
            for (int i = 1; i < firstTied; i++) {
                sb.append(", ").append(scores[i].label);
            }
            binding.footerLabel.setText(sb.toString());
        } else {
            binding.titleLabel.setText(StringIds.drawTitle);
            binding.subtitleLabel.setVisibility(View.GONE);
            binding.footerLabel.setText(StringIds.drawText);
        }

        boolean showTieNote = false;

        for (int i = 0; i < scores.length; i++) {
            ProUtils.SortItem info = scores[i];

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);

            // Marks an item whose next neighbour has the same points but a smaller weight, meaning
            // the points were level and this place was settled on weight. For A 300 points weight
            // 5 and B 300 points weight 2, A is listed as "1. A*" and the note is added.
            boolean isTie = i + 1 < scores.length && scores[i + 1].category == info.category && scores[i + 1].weight < info.weight;
            if (isTie) {
                showTieNote = true;
            }

            TextView nameView = new TextView(this);
            nameView.setText((i + 1) + ". " + info.label + (isTie ? "*" : ""));
            nameView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            row.addView(nameView);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            TextView pointsView = new TextView(this);
            pointsView.setText(String.valueOf(info.category));
            pointsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            row.addView(pointsView);
            binding.infoRow.addView(row);
        }

        if (showTieNote) {
            TextView noteView = new TextView(this);
            noteView.setText(StringIds.tieNote);
            noteView.setTypeface(null, Typeface.ITALIC);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 5dp gap is converted with the screen density, for example 10px at density 2.0.
            params.setMargins(0, (int) (5 * getResources().getDisplayMetrics().density), 0, 0);
            noteView.setLayoutParams(params);
            binding.infoRow.addView(noteView);
        }

        // First button goes through the rating check, second opens the score sheet, third shares.
        binding.firstButton.setOnClickListener(v -> onFinishClicked(v));
        binding.secondButton.setOnClickListener(v -> onScoreSheetClicked(v));
        binding.thirdButton.setOnClickListener(v -> onShareClicked(v));
    }
}
