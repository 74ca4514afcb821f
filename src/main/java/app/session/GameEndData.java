/*
 * Carries end-of-game tile counts as a Serializable object, which GameActivity passes to the
 * correction screen as an extra. computeScores turns the racks into score adjustments, and
 * getTilesInBag sums the per-letter counts.
 */
package app.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.board2.Tileset;

/**
 * The tiles left at the end of a game: for each player the letters still on the rack, for each
 * letter of the tile set how many are unseen, and the player who went out (-1 when none).
 */
public class GameEndData implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<Character>[] playerTiles;
    public final int[] remainingTiles;
    public int ownerIndex = -1;

    @SuppressWarnings("unchecked")
    public GameEndData(int letterCount, int playerCount) {
        remainingTiles = new int[letterCount];
        // A generic array cannot be created directly, hence the raw List array and the suppressed
        // warning; every slot starts as an empty list.
        playerTiles = new List[playerCount];
        for (int i = 0; i < playerCount; i++) {
            playerTiles[i] = new ArrayList<>();
        }
    }

    /**
     * Each player loses the points of the tiles on the rack; the player who went out gains the
     * points of all other racks.
     */
    public int[] computeScores(Tileset tileset) {
        int[] scores = new int[playerTiles.length];
        int total = 0;
        for (int player = 0; player < playerTiles.length; player++) {
            for (char letter : playerTiles[player]) {
                scores[player] -= tileset.getPoints(letter);
            }
            // Subtracting the negative rack score adds the rack's points to total. Example: racks
            // worth 0, 3 and 5 with ownerIndex 0 give scores 0, -3, -5 and a total of 8, and then
            // 8, -3, -5.
            total -= scores[player];
        }
        if (ownerIndex >= 0) {
            scores[ownerIndex] += total;
        }
        return scores;
    }

    /**
     * Tiles still in the bag, that no rack holds.
     */
    public int getTilesInBag() {
        int count = 0;
        for (int tiles : remainingTiles) {
            count += tiles;
        }
        return count;
    }
}
