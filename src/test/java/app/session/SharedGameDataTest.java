/*
 * Saves a game holding two players, a current player index and one scored play. It then drops the
 * cached singleton and loads the game again, so every field is checked as it comes back from
 * storage rather than from memory. The play is scored by MoveScorer before saving, so its score
 * and text are stored along with its tiles.
 */
package app.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.MoveScorer;
import app.board2.BoardLayout;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SharedGameDataTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void savedGameLoadsBackWithPlayersAndPlays() {
        SharedGameData game = SharedGameData.loadInstance();
        game.setSelectedPlayers(new String[]{"Ann", "Bob"});
        game.setCurrentPlayerIndex(1);
        BoardLayout layout = BoardLayout.fromCode(game.getScrabbleSetCode());
        char[] letters = new char[225];
        SharedGameData.Play play = new SharedGameData.Play();
        // The three tiles sit at cells 112 to 114, along the centre row starting at the centre
        // square.
        for (int i = 0; i < 3; i++) {
            SharedGameData.Tile tile = new SharedGameData.Tile();
            tile.setPosition(112 + i);
            tile.setLetter("CAT".charAt(i));
            letters[112 + i] = tile.getLetter();
            play.getLetterData().add(tile);
        }
        // With empty committed and blank arrays this is an opening move, scoring 10: 3 + 1 + 1,
        // doubled on the centre.
        play.updateFromMove(MoveScorer.evaluateMove(layout, 7, new char[225], letters, new char[225]), layout.tileset);
        game.getPlays().add(play);
        game.save();

        // Clearing the static instance field forces loadInstance to build a new object from what
        // save wrote.
        TestApp.setStatic(SharedGameData.class, "instance", null);
        SharedGameData loaded = SharedGameData.loadInstance();
        assertNotSame(game, loaded);
        assertArrayEquals(new String[]{"Ann", "Bob"}, loaded.getSelectedPlayers());
        assertEquals(1, loaded.getCurrentPlayerIndex());
        assertEquals(1, loaded.getPlays().size());
        SharedGameData.Play back = loaded.getPlays().get(0);
        assertEquals(10, back.getScore());
        // The stored play text is the word with only its first letter in upper case.
        assertEquals("Cat", back.getPlayText());
        assertEquals('T', back.getLetterData().get(2).getLetter());
        assertEquals(114, back.getLetterData().get(2).getPosition());
    }
}
