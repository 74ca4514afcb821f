/*
 * Shows the tiles still unplayed. It starts from the full count of each letter in the game's
 * tileset and subtracts one for every tile in every recorded play. It then sorts the letters with
 * the tileset locale's collator and lays out a tile plus its count for each letter that still has
 * tiles left. The window is narrowed to fit the screen.
 */
package sk.valvalin.scorabble.activities.game;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.FlowRackBinding;
import app.board2.BoardLayout;
import app.board2.Tileset;
import app.common.PinnedColorIds;
import app.common.StringIds;
import app.session.SharedGameData;
import app.ui.GradientBackgroundDrawable;
import app.ui.TileView;

import java.text.Collator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import sk.valvalin.scorabble.customViews.FlowLayout;

import app.base.OrientationAwareActivity;

public class GameTileCountsActivity extends OrientationAwareActivity {

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.remainingTiles);

        FlowRackBinding binding = FlowRackBinding.inflate(super.getLayoutInflater(), null, false);
        super.setContentView(binding.getRoot());

        View decorView = super.getWindow().getDecorView();
        GradientBackgroundDrawable.attachTo(this, decorView, null);

        // Width is the smaller of 95% of the screen and 400dp. On a 1080px screen at density 2.625
        // that is min(1026, 1050) = 1026px.
        int maxWidth = Math.min(getResources().getDisplayMetrics().widthPixels * 95 / 100, (int) (400 * getResources().getDisplayMetrics().density));

        getWindow().getAttributes().width = maxWidth;

        binding.button.setOnClickListener(v -> onCloseClicked(v));

        BoardLayout boardLayout = BoardLayout.fromCode(SharedGameData.loadInstance().getScrabbleSetCode());
        Tileset tileset = boardLayout.tileset;

        // Each count sits in a one-element int array, so the play loop can decrement it in place
        // after one map lookup. The same arrays are carried into the sorted map below.
        Map<Character, int[]> letterCounts = new HashMap<>();
        for (int i = 0; i < boardLayout.tileset.letters.length; i++) {
            letterCounts.put(tileset.letters[i], new int[]{tileset.counts[i]});
        }

        for (SharedGameData.Play play : SharedGameData.loadInstance().getPlays()) {
            for (SharedGameData.Tile tile : play.getLetterData()) {
                // A placed letter that is not in the tileset has no entry and is skipped.
                int[] amounts = letterCounts.get(tile.getLetter());
                if (amounts != null) {
                    amounts[0]--;
                }
            }
        }

        // Keys become display strings ordered by the locale's collator, giving the language's
        // alphabetical order. Two letters whose strings the collator treats as equal would share
        // one entry, and the later one would replace the earlier.
        Map<String, int[]> counts = new TreeMap<>(Collator.getInstance(tileset.locale));
        for (Map.Entry<Character, int[]> entry : letterCounts.entrySet()) {
            counts.put(Tileset.expansionOf(entry.getKey()), entry.getValue());
        }

        // scaledDensity ties tile and number sizes to the user's font scale as well as screen
        // density.
        int letterSize = (int) (26 * getResources().getDisplayMetrics().scaledDensity);
        int numberWidth = (int) (35 * getResources().getDisplayMetrics().scaledDensity);

        for (Map.Entry<String, int[]> entry : counts.entrySet()) {
            int count = entry.getValue()[0];
            // A letter with zero left is not shown. Counts can also fall below zero if plays hold
            // more of a letter than the set has, and those are hidden too.
            if (count <= 0) {
                continue;
            }

            int margin = (int) (5 * getResources().getDisplayMetrics().scaledDensity);
            TileView tileView = new TileView(this);
            tileView.setLayoutParams(new LinearLayout.LayoutParams(letterSize, letterSize));
            tileView.setLetter(entry.getKey());
            tileView.setTextColor(getResources().getColor(PinnedColorIds.tileText));
            tileView.setTileColor1(getResources().getColor(PinnedColorIds.tileColor1));
            tileView.setTileColor2(getResources().getColor(PinnedColorIds.tileColor2));
            tileView.setTileShadowColor(getResources().getColor(PinnedColorIds.tileShadow));
            tileView.setScoreColor(getResources().getColor(PinnedColorIds.tileScore));

            TextView numberView = new TextView(this);
            LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(numberWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            numberParams.gravity = Gravity.CENTER_VERTICAL;
            numberView.setLayoutParams(numberParams);
            numberView.setPadding(margin, 0, 0, 0);
            numberView.setText(String.valueOf(count));
            numberView.setTextColor(getResources().getColor(PinnedColorIds.tileText));

            LinearLayout container = new LinearLayout(this);
            container.setLayoutParams(new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, margin));
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(tileView);
            container.addView(numberView);
            binding.flowLayout.addView(container);
        }
    }
}
