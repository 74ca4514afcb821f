/*
 * Walks through the About screen as it is reached from the main menu. It checks the version
 * summary, then taps each entry and inspects what results: the intent it starts, the credits
 * dialog it shows, the licence text screen, or the help page rendered in a web view. Robolectric
 * builds each activity from the intent the previous screen started, so every step depends on the
 * one before having fired its intent.
 */
package sk.valvalin.scorabble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.common.RawIds;
import app.common.ResourceIdsSecondary;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    /** Clicks the About entry with this key, as a tap on its row does, and returns what it started. */
    private static Intent click(AboutActivity about, String key) {
        // Matches entries by preference key across the list adapter. An entry that starts nothing,
        // such as credits, returns null, and a key that is not found fails the test.
        ListView list = about.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                // getNextStartedActivity takes the intent off the recorded queue, so each click
                // sees only what it started itself.
                return shadowOf(about).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + key);
    }

    @Test
    public void aboutEntriesAndHelpPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main menu's back-button slot opens About; MainActivityTest checks the same mapping.
        main.findViewById(ResourceIdsSecondary.backButton).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.0", about.findPreference("version").getSummary());
        TestApp.screenshot(about, "about");

        Intent share = click(about, "shareApp");
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joining the three values lets one assertion report the chooser action, the wrapped
        // intent's action and its MIME type together.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " text/plain", share.getAction() + " " + text.getAction() + " " + text.getType());
        assertEquals("Keep score of your word games with Scorabble: http://www.wordgame.example/", text.getStringExtra(Intent.EXTRA_TEXT));
        // The rate entry opens the store page for this app's own package id, so the expected
        // string is built from getPackageName.
        assertEquals("market://details?id=" + about.getPackageName(), click(about, "rate").getDataString());
        assertEquals(NotificationsActivity.class.getName(), click(about, "notifications").getComponent().getClassName());
        assertEquals("https://www.developer.example/en/privacy-policy", click(about, "privacyPolicy").getDataString());

        // Credits starts no activity; its result is a dialog, read back as the latest one shown.
        click(about, "credits");
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits.isShowing());
        assertTrue(((TextView) credits.findViewById(android.R.id.message)).getText().toString().startsWith("Scorabble \u2013 a score keeper"));

        // The intent returned by the click is fed straight into buildActivity, so the licences
        // screen is started exactly as the About screen asked.
        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class, click(about, "licenses")).setup().get();
        TextView licenceText = licenses.findViewById(ResourceIdsSecondary.scrollText);
        assertTrue(licenceText.getText().toString().startsWith("Open source software used in this app"));

        // The timing help page, as the clock settings open it.
        ShowBrowserActivity help = Robolectric.buildActivity(ShowBrowserActivity.class,
                ShowBrowserActivity.createIntent(main, RawIds.timingHelp)).setup().get();
        // The web view is the first child of the content frame and receives its page through
        // loadDataWithBaseURL. The raw help HTML is therefore checked as text rather than as a
        // loaded address.
        assertTrue(shadowOf((WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadDataWithBaseURL().data.contains("<h2>Time per move</h2>"));
    }
}
