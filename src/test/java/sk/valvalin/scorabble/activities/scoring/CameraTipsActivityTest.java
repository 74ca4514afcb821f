/*
 * Robolectric test of the tips screen that the first camera move starts. CameraActivity starts
 * CameraTipsActivity itself. The test then opens that intent, walks through the five ViewPager
 * pages using each page's own button, and checks that a later camera move does not start the tips
 * again. pageButton finds a page by its title text, because the pager's children are not kept in
 * adapter order.
 */
package sk.valvalin.scorabble.activities.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import testsupport.CameraRig;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTipsActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
        CameraRig.setUp();
    }

    /** The button of the page that shows this title. */
    private static Button pageButton(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(ResourceIdsSecondary.titleTextView)).getText().toString())) {
                return page.findViewById(ResourceIdsSecondary.imageButton);
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void firstCameraMoveShowsFiveTipPagesOnce() throws Exception {
        CameraRig.game(null);
        Intent camera = new Intent().putExtra("oldLetters", new char[225]);
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // The camera starts the tips itself on its first run, so the tips intent is taken from the
        // camera's started activities rather than built by the test.
        Intent tipsIntent = shadowOf(cam).getNextStartedActivity();
        assertEquals(CameraTipsActivity.class.getName(), tipsIntent.getComponent().getClassName());

        // The first page's picture zooms and blinks for ever: frames only come as the clock moves.
        ShadowChoreographer.setPaused(true);
        CameraTipsActivity tips = Robolectric.buildActivity(CameraTipsActivity.class, tipsIntent).setup().get();
        // With the choreographer paused, moving the clock 100 ms draws the first frames of the
        // animation before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestApp.screenshot(tips, "camera-tips");
        ViewPager pager = tips.findViewById(ResourceIdsSecondary.pager);
        assertEquals(5, pager.getAdapter().getCount());
        int[] titles = {StringIds.tip1Title, StringIds.tip2Title, StringIds.tip3Title, StringIds.tip4Title, StringIds.tip5Title};
        // Pages 0 to 3 each show the tipNext label, and each click moves the pager on by one; for
        // example, page 0's button makes the current item 1.
        for (int page = 0; page < 4; page++) {
            Button next = pageButton(pager, tips.getString(titles[page]));
            assertEquals(tips.getString(StringIds.tipNext), next.getText().toString());
            next.performClick();
            assertEquals(page + 1, pager.getCurrentItem());
        }
        // Only the fifth page's button shows tipFinish, and only that button finishes the
        // activity.
        Button finish = pageButton(pager, tips.getString(titles[4]));
        assertEquals(tips.getString(StringIds.tipFinish), finish.getText().toString());
        assertFalse(tips.isFinishing());
        finish.performClick();
        assertTrue(tips.isFinishing());

        // The tips came once: the next camera move starts without them.
        cam = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        assertNull(shadowOf(cam).getNextStartedActivity());
    }
}
