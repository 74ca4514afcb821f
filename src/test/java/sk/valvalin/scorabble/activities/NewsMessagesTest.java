/*
 * Checks the news-message flow end to end against a local HTTP server. The main screen fetches a
 * JSON list of messages, shows the newest one once in a dialog and caches the list in a file. The
 * notifications screen lists the cached messages and opens one. setUp writes the message file into
 * a temporary folder, backdates it, serves that folder on a free port and points the app at it
 * through a system property. Every test therefore starts from the same server state. The tests
 * read private fields of the activities by reflection and drive the main looper until the
 * background fetches finish.
 */
package sk.valvalin.scorabble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.common.Hosts;
import server.StubServer;
import sk.valvalin.scorabble.ScrabbleApplication;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsMessagesTest {
    /**
     * The first message uses plain strings. The second gives title and url per language; the tests
     * expect its English entries ("New dictionaries", dicts-en.html). As idSeq 2 is the highest,
     * it is the message the main screen shows.
     */
    private static final String TWO_MESSAGES = "[{\"idSeq\": 1, \"title\": \"Welcome\", \"url\": \"welcome.html\"},"
            + " {\"idSeq\": 2, \"title\": {\"en\": \"New dictionaries\", \"sk\": \"Nov\u00e9 slovn\u00edky\"},"
            + " \"url\": {\"en\": \"dicts-en.html\", \"sk\": \"dicts-sk.html\"}}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private File msgs;
    /**
     * One minute in the past, so the served file is older than any fetch made during the test. The
     * first test restores this same time after rewriting the file, so the server still sees the
     * file as not newer than the cached copy.
     */
    private final long msgsDate = System.currentTimeMillis() - 60_000;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        msgs = folder.newFile("msgs.json");
        Files.write(msgs.toPath(), TWO_MESSAGES.getBytes(StandardCharsets.UTF_8));
        msgs.setLastModified(msgsDate);
        // Port 0 lets the system choose a free port; the real port is read back to build base.
        server = StubServer.start(0, folder.getRoot());
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app takes its host from this property, so message and page URLs resolve against the
        // stub server.
        System.setProperty(Hosts.PROPERTY, base);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, freeing its port before the next test starts a
        // new one.
        server.stop(0);
    }

    /**
     * Only fields declared on the owner's own runtime class are found, not inherited ones. A
     * missing or unreadable field fails the test with an AssertionError rather than a checked
     * exception.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The WebView that the message dialog holds; its page "finishes" loading as it would on a device. */
    private static WebView loadedPage(AlertDialog dialog) {
        // create() builds the dialog's view tree, so findViewById can reach the custom panel.
        dialog.create();
        View view = dialog.findViewById(androidx.appcompat.R.id.custom);
        // Walks down through first children until the WebView is reached. Every view on the way
        // must be a ViewGroup whose first child leads to the page, or the cast fails.
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        WebView page = (WebView) view;
        // The WebView loads nothing here, so the page-finished callback is fired by hand with the
        // URL last asked for, as a real load would.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    @Test
    public void newestMessageShowsOnceAndIsFetchedWithIfModifiedSince() throws Exception {
        MainActivity main = startMain();
        // The dialog field is set only once the background fetch has parsed the list, so this
        // waits for it.
        assertTrue(TestApp.idleUntil(() -> field(main, "messageDialog") != null));
        AlertDialog dialog = (AlertDialog) field(main, "messageDialog");
        // The dialog shows message 2, resolved to its English URL under the server's base.
        assertEquals(base + "/dicts-en.html", shadowOf(loadedPage(dialog)).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File cached = MainActivity.getMessagesFile(main);
        // The cache holds the served body byte for byte, not a re-serialised form.
        assertEquals(TWO_MESSAGES, new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));

        // Within the hour the app does not ask again.
        assertNull(field(startMain(), "messageDialog"));
        // An hour later the app asks with If-Modified-Since: a server file not newer than the cached
        // one answers 304 (a message added to it without a newer date is not seen), and the
        // message already shown is not shown again.
        Files.write(msgs.toPath(), TWO_MESSAGES.replace("}]", "}, {\"idSeq\": 3, \"title\": \"x\", \"url\": \"x.html\"}]").getBytes(StandardCharsets.UTF_8));
        // Writing the file sets its modification time to now; resetting it keeps the server copy
        // no newer than the cached one.
        msgs.setLastModified(msgsDate);
        // Records the last fetch as two hours ago, past the one-hour interval, so the next start
        // fetches again.
        PreferenceManager.getDefaultSharedPreferences(ScrabbleApplication.getInstance()).edit()
                .putLong("messagesLastFetched", System.currentTimeMillis() - 2 * 3600_000L).commit();
        MainActivity later = startMain();
        // The fetch has run once the stored fetch time falls within the last hour.
        assertTrue(TestApp.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(ScrabbleApplication.getInstance())
                .getLong("messagesLastFetched", 0) > System.currentTimeMillis() - 3600_000L));
        Thread.sleep(200); // the rest of the check: parse, save on 200, show
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(field(later, "messageDialog"));
        // The cached file still lacks message 3, showing that the 304 answer left the cache as it
        // was.
        assertEquals(TWO_MESSAGES, new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void notificationsListCachedMessagesAndOpenOne() throws Exception {
        MainActivity main = startMain();
        // The notifications screen reads the cached file, so the test waits until the main screen
        // has written it.
        assertTrue(TestApp.idleUntil(() -> MainActivity.getMessagesFile(main).exists()));
        // About > Messages opens it (AboutActivityTest).
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(main, NotificationsActivity.class)).setup().get();
        ListView list = notifications.getListView();
        // Entries appear in file order; the second entry's title is taken from its English entry.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals("Welcome", ((Preference) list.getAdapter().getItem(0)).getTitle());
        assertEquals("New dictionaries", ((Preference) list.getAdapter().getItem(1)).getTitle());
        TestApp.screenshot(notifications, "notifications");

        // Tapping the first entry loads its relative URL against the server base.
        list.performItemClick(null, 0, 0);
        WebView page = (WebView) field(notifications, "webView");
        assertEquals(base + "/welcome.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Once the page has finished, its dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMessageWhoseAddressIsNoUriIsNeitherShownNorOpened() throws Exception {
        // "new words.html" contains a space, so it does not parse as a URI. The list is still
        // cached, but no message from it is shown or loaded.
        Files.write(msgs.toPath(), "[{\"idSeq\": 1, \"title\": \"Welcome\", \"url\": \"new words.html\"}]".getBytes(StandardCharsets.UTF_8));
        MainActivity main = startMain();
        assertTrue(TestApp.idleUntil(() -> MainActivity.getMessagesFile(main).exists()));
        Thread.sleep(200); // the rest of the check: save, show
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(field(main, "messageDialog"));

        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(main, NotificationsActivity.class)).setup().get();
        ListView list = notifications.getListView();
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        // Tapping the entry leaves the WebView with no URL loaded at all.
        assertNull(shadowOf((WebView) field(notifications, "webView")).getLastLoadedUrl());
    }

    /**
     * Each call builds a new activity instance and takes it through create, start and resume.
     */
    private static MainActivity startMain() throws Exception {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
