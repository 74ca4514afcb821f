/*
 * Builds the current score sheet. Each selected player gets a column: a header row with name and
 * total, an underline in the player's colour, then one row per play that player made, taken in
 * game order from SharedGameData. Tapping a normal play row sends premium users to
 * ViewBoardActivity at that play. Other users get the purchase flow through the launcher
 * registered here. A coach mark may point at one play row. The back key hides it before it leaves
 * the screen.
 */
package sk.valvalin.scorabble.activities.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;

import java.util.List;

import app.base.OrientationAwareActivity;
import app.binding.ScoreSheetBinding;
import app.board2.BoardLayout;
import app.board2.Tileset;
import app.common.AppPreferences;
import app.common.ColorResource;
import app.common.ProUtils;
import app.common.DrawableIds;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import listeners.ScoreItemClickListener;
import purchase.PurchaseContract;
import app.session.PlayType;
import app.session.SharedGameData;
import app.ui.GradientBackgroundDrawable;

import sk.valvalin.scorabble.activities.ViewBoardActivity;
import sk.valvalin.scorabble.customViews.CoachMark;
import sk.valvalin.scorabble.customViews.ScoreLayout;

public class GameCurrentScoreActivity extends OrientationAwareActivity {

    /**
     * Registered in a field initializer so the registration happens before the activity starts,
     * which AndroidX requires. The launcher is handed down to every row's click listener through
     * populateScores.
     */
    private final ActivityResultLauncher storeLauncher = super.registerForActivityResult(new PurchaseContract(), GameCurrentScoreActivity::logStoreResult);
    /**
     * Looked up in onCreate and may be null. populateScores and onBackPressed both check for null
     * before using it.
     */
    private CoachMark coachMark;

    /**
     * Public pass-through to showScoreDetail with the arguments unchanged, so code outside this
     * class can reuse the tap handling.
     */
    public static void onScoreItemClicked(SharedGameData.Play play, AppPreferences settings, ActivityResultLauncher storeLauncher, Activity activity, int playIndex, View view) {
        showScoreDetail(play, settings, storeLauncher, activity, playIndex, view);
    }

    /**
     * Builds one row. The name takes weight 1 with zero width, so it fills whatever space the
     * score leaves and is cut with an ellipsis on one line. The score wraps its own text. Header
     * rows use 20/24 text and a bold name. Play rows use 14 for both. A challenged play is struck
     * through, and a penalty row is italic unless it is a header.
     */
    private static View createScoreRow(Context context, String name, String score, boolean header, boolean challenge, boolean penalty) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBaselineAligned(header);

        // Outer edges (left of the name, right of the score) get 8dp and every other side gets
        // 2dp. At density 2.0 that is 16px and 4px.
        int padVertical = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
        int padHorizontal = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));

        TextView nameView = new TextView(context);
        nameView.setTextColor(0xFF332F2F);
        nameView.setText(name);
        nameView.setSingleLine();
        if (challenge) {
            nameView.setPaintFlags(nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setPadding(padHorizontal, padVertical, padVertical, padVertical);
        nameView.setTextSize(header ? 20 : 14);

        if (header) {
            nameView.setTypeface(null, Typeface.BOLD);
        } else if (penalty) {
            nameView.setTypeface(null, Typeface.ITALIC);
        }

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        nameParams.gravity = Gravity.END | Gravity.BOTTOM;

        nameView.setLayoutParams(nameParams);

        TextView scoreView = new TextView(context);
        scoreView.setTextColor(0xFF332F2F);
        scoreView.setPadding(padVertical, padVertical, padHorizontal, padVertical);
        scoreView.setText(score);
        LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreParams.gravity = Gravity.END | Gravity.BOTTOM;

        scoreView.setLayoutParams(scoreParams);
        scoreView.setTextSize(header ? 24 : 14);
        scoreView.setTypeface(null, Typeface.BOLD);

        layout.addView(nameView);
        layout.addView(scoreView);

        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Columns are built by player position. The score array, the colour array and selectedPlayers
     * are all read with the same index, so they must stay in the same order; the scores are not
     * sorted here. Each player's column scans the whole play list, keeping the plays whose player
     * index matches.
     */
    public static void populateScores(Activity activity, ActivityResultLauncher storeLauncher, AppPreferences appSettings, ScoreLayout layout, CoachMark coachMark) {
        SharedGameData instance = SharedGameData.loadInstance();
        ProUtils.SortItem[] scores = instance.getPlayerScores();
        String[] selectedPlayers = instance.getSelectedPlayers();
        Tileset tileset = BoardLayout.fromCode(instance.getScrabbleSetCode()).tileset;
        boolean isUpper = AppPreferences.getInstance().isScoresheetUppercase();

        for (int playerIndex = 0; playerIndex < selectedPlayers.length; playerIndex++) {
            ColorResource colorResource = ColorResource.of(activity, instance.getPlayerColors()[playerIndex]);

            LinearLayout contentLayout = new LinearLayout(activity);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // The total shown in the header is the category field of the score item.
            int scoreValue = scores[playerIndex].category;
            contentLayout.addView(createScoreRow(activity, selectedPlayers[playerIndex], String.valueOf(scoreValue), true, false, false));

            View underline = new View(activity);
            underline.setBackgroundColor(colorResource.color);
            underline.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics())));
            contentLayout.addView(underline);

            List<SharedGameData.Play> plays = instance.getPlays();
            // i counts only this player's NORMAL plays. Other play types still get a row but do
            // not advance the count.
            int i = 0;
            for (int playIndex = 0; playIndex < plays.size(); playIndex++) {
                SharedGameData.Play play = plays.get(playIndex);
                if (play.getPlayerIndex() == playerIndex) {
                    if (play.getPlayType() == PlayType.NORMAL) {
                        i++;
                    }

                    View view = createScoreRow(activity, play.getDisplayText(activity, tileset, isUpper), String.valueOf(play.getScore()), false, play.isChallenged(), play.isAfterGameOrPenalty());
                    contentLayout.addView(view);
                    view.setBackgroundResource(DrawableIds.scoreItemBackground);

                    // The hint fires once per build, on the first player's fifth normal play. For
                    // example, with plays normal, pass, normal, normal, normal, normal, it lands
                    // on the sixth row. The NORMAL check stops a later non-normal row from firing
                    // it again while i stays at 5.
                    if (coachMark != null && playerIndex == 0 && i == 5 && play.getPlayType() == PlayType.NORMAL) {
                        coachMark.setPointee(view, false);
                        coachMark.setText1(activity.getResources().getString(StringIds.scoreItemDetailHint));
                        coachMark.show("scoreItemDetail");
                    }

                    // playIndex is the position in the full play list, not the player's own count.
                    // It reaches showScoreDetail and becomes the "upToTah" extra.
                    view.setOnClickListener(new ScoreItemClickListener(play, appSettings, storeLauncher, activity, playIndex));
                }
            }
            layout.addView(contentLayout);
        }
    }

    /**
     * Taps on any play that is not NORMAL are ignored. For normal plays, the "scoreItemDetail"
     * key, the one passed to coachMark.show, is stored as true before the premium branch, so it is
     * recorded on both paths.
     */
    private static void showScoreDetail(SharedGameData.Play play, AppPreferences appSettings, ActivityResultLauncher storeLauncher, Activity activity, int index, View view) {
        if (play.getPlayType() != PlayType.NORMAL) {
            return;
        }

        appSettings.addCoachMark("scoreItemDetail", true);

        if (!ProUtils.isPremium()) {
            storeLauncher.launch(new PurchaseContract.PurchaseRequest("premium.version", activity.getString(StringIds.premiumRequired)));
        } else {
            // index is the play's position in the whole game, so the board view can be told where
            // to stop.
            activity.startActivity(new Intent(activity, ViewBoardActivity.class).putExtra("upToTah", index));
        }
    }

    private static void logStoreResult(ActivityResult result) {
        String message = "storeActivityDlgLauncher: " + result;
    }

    @Override
    public void onBackPressed() {
        // When the hint is showing, the first back press only hides it and a second press leaves.
        if (coachMark != null && coachMark.getVisibility() == View.VISIBLE) {
            coachMark.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before findViewById so the coach mark view can be found.
        // populateScores runs last, once the layout and the coach mark are in place.
        super.onCreate(savedInstanceState);
        setTitle(StringIds.currentScore);

        ScoreSheetBinding binding = ScoreSheetBinding.inflate(super.getLayoutInflater(), null, false);
        super.setContentView(binding.getRoot());

        View decorView = super.getWindow().getDecorView();
        // The gradient goes on the decor view, so it sits behind the whole window.
        GradientBackgroundDrawable.attachTo(this, decorView, null);

        ActionBar actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        coachMark = findViewById(ResourceIdsSecondary.coachMark);
        populateScores(this, storeLauncher, AppPreferences.getInstance(), binding.scoreLayout, coachMark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just finishes this activity and returns to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            super.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
