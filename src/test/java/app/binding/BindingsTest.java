/*
 * Robolectric tests with native graphics that check the generated binding classes and the board
 * rendering. Each test starts from TestApp.reset and a fresh activity, whose layout inflater feeds
 * the bindings. The first test reflects over every source file in app/binding, read relative to
 * the working directory, and calls each inflate method. The second draws a board with tiles into a
 * bitmap, writes it to target/board-view.png and compares one pixel against an empty board.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.board.Board;
import app.board2.BoardLayout;
import sk.valvalin.scorabble.customViews.BoardView;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindingsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TestApp.reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        File[] sources = new File("src/main/java/app/binding").listFiles();
        int count = 0;
        for (File source : sources) {
            // The class name comes from the file name, so each file there must hold a public class
            // of the same name.
            Class<?> type = Class.forName("app.binding." + source.getName().replace(".java", ""));
            for (Method inflate : type.getMethods()) {
                if (!inflate.getName().equals("inflate")) {
                    continue;
                }
                // GameActivityBinding also takes the tablet flag: both layouts must bind
                for (boolean tablet : new boolean[]{false, true}) {
                    // A four-parameter inflate gets the tablet flag; three-parameter ones get
                    // identical arguments on both passes.
                    Object[] args = inflate.getParameterCount() == 4
                            ? new Object[]{activity.getLayoutInflater(), null, false, tablet}
                            : new Object[]{activity.getLayoutInflater(), null, false};
                    assertNotNull(type.getSimpleName(), type.getMethod("getRoot").invoke(inflate.invoke(null, args)));
                }
                count++;
            }
        }
        // The total number of inflate methods found must equal the number of files.
        assertEquals(sources.length, count);
    }

    @Test
    public void boardViewDrawsTheLettersOnTheBoard() throws Exception {
        BoardLayout layout = BoardLayout.fromCode("standard$en");
        // 225 is 15x15 cells; 112 is the centre cell (row 7, column 7), so the word runs along the
        // centre row from 112 to 114.
        Board board = new Board(new char[225], new char[225], new char[225], layout, 7);
        board.setCommittedTile(112, 'C', '\0');
        board.setCommittedTile(113, 'A', '\0');
        board.setPendingTile(114, 'T', '\0');
        BoardView view = BoardViewBinding.inflate(activity.getLayoutInflater(), null, false).boardView;
        view.setScrabbleSet(layout);
        view.setLettersOnBoard(board);
        // Frames the pending T and shows a score of 10 on its cell.
        view.highlightMove(10, 114, false);

        // A fresh view with no board draws only the premium squares.
        Bitmap empty = draw(new BoardView(activity), layout);
        Bitmap filled = draw(view, layout);
        try (FileOutputStream out = new FileOutputStream(new File("target", "board-view.png"))) {
            filled.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the centre cell shows a tile where the empty board shows its premium square
        int centre = 7 * 450 / 15 + 450 / 30;
        assertNotEquals(empty.getPixel(centre + 4, centre + 4), filled.getPixel(centre + 4, centre + 4));
    }

    private static Bitmap draw(BoardView view, BoardLayout layout) {
        view.setScrabbleSet(layout);
        Bitmap bitmap = Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888);
        // The public drawBoard needs no measure or layout, so it works on these unattached views.
        view.drawBoard(new Canvas(bitmap));
        return bitmap;
    }
}
