/*
 * Checks the main menu's action panel. Without a game in progress, the continue button is hidden
 * and each of five buttons opens its screen. With a saved game and the in-progress flag set,
 * continue is shown and starts the game screen. Each opened screen is built from its started
 * intent and then left through Up or Back.
 */
package sk.valvalin.scorabble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NavUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import app.base.OrientationAwareActivity;
import app.binding.ActionPanelBinding;
import app.common.AppPreferences;
import app.session.SharedGameData;
import sk.valvalin.scorabble.activities.game.GameActivity;
import sk.valvalin.scorabble.activities.settings.NastaveniaActivity;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    /** Clicks the button, starts the screen it asks for, and goes back up. */
    private void opens(MainActivity main, int buttonId, Class<? extends Activity> expected) {
        // The click only records a started intent. The screen is built here from that intent, and
        // the main looper is then idled so that posted work runs before the screen is left.
        main.findViewById(buttonId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Screens extending OrientationAwareActivity must handle the home item and name
        // MainActivity as their parent, which NavUtils reads from the manifest. Other screens are
        // closed with Back and must finish.
        if (screen instanceof OrientationAwareActivity) {
            // Up goes to the parent the manifest names
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
        } else {
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    private static ActionPanelBinding panel(MainActivity main) {
        // Binds the first child of the content frame, the activity's root layout, so its buttons
        // can be reached as fields.
        return ActionPanelBinding.bind(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void mainMenuOpensEachScreenAndComesBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.screenshot(main, "main-menu");
        ActionPanelBinding panel = panel(main);
        // Continue stays hidden when no game is saved.
        assertEquals(View.GONE, panel.secondActionButton.getVisibility());
        opens(main, panel.firstActionButton.getId(), VyberHracovActivity.class);
        opens(main, panel.thirdActionButton.getId(), StatisticsActivity.class);
        opens(main, panel.menuButton.getId(), NastaveniaActivity.class);
        opens(main, panel.backButton.getId(), AboutActivity.class);
        opens(main, panel.fourthActionButton.getId(), StoreActivity.class);
    }

    @Test
    public void continueShowsOnlyWithAGameInProgress() {
        // Players, current index and colours are saved, and the in-progress flag is committed,
        // before MainActivity is built, so the panel sees them when it is created.
        SharedGameData.loadInstance().setSelectedPlayers(new String[]{"Ann", "Bob"});
        SharedGameData.loadInstance().setCurrentPlayerIndex(0);
        SharedGameData.loadInstance().setPlayerColors(new byte[]{0, 1});
        SharedGameData.loadInstance().save();
        AppPreferences.getInstance().setGameInProgress(true);
        AppPreferences.getInstance().commitEditor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionPanelBinding panel = panel(main);
        assertEquals(View.VISIBLE, panel.secondActionButton.getVisibility());
        panel.secondActionButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // Building GameActivity from that intent checks that the game screen can start from the
        // saved game without failing.
        Robolectric.buildActivity(GameActivity.class, intent).setup();
    }
}
