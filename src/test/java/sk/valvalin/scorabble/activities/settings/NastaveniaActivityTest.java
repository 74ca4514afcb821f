/*
 * Robolectric tests of the NastaveniaActivity preference screen. Each test clicks a preference
 * through the ListView, answers the dialog it opens, and then checks three things: the value
 * SharedGameData or AppPreferences now holds, the summary shown, or whether the store opened
 * instead for an unpaid feature. Dictionary tests run a local HTTP server that serves
 * dictList.json and a word file, and point the app at it through the Hosts.PROPERTY system
 * property. The list downloads on a background thread, so those tests wait with TestApp.idleUntil.
 * Purchases are recorded with BillingClient and loaded by starting MainActivity before the screen
 * opens.
 */
package sk.valvalin.scorabble.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import app.common.AppPreferences;
import app.common.DictionaryListCache;
import app.common.DictionaryManager;
import app.common.Hosts;
import app.common.ProUtils;
import app.common.ResourceIdsSecondary;
import app.dictionary.Dictionary;
import app.session.SharedGameData;
import server.StubServer;
import sk.valvalin.scorabble.BackgroundDownloader;
import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.MainActivity;
import sk.valvalin.scorabble.activities.StoreActivityDlg;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NastaveniaActivityTest {
    /**
     * There are three entries: a plain one, one with a licence and one with its own googlePlaySku.
     * en_test's fileSize of 14 and numberOfWords of 3 match the 14 bytes of "cat\ndog\nmouse\n"
     * that serve writes for it.
     */
    private static final String LIST = "[{\"code\":\"en_test\",\"name\":\"Test words\",\"fileSize\":14,\"numberOfWords\":3},"
            + "{\"code\":\"en_lic\",\"name\":\"Licensed words\",\"fileSize\":9,\"numberOfWords\":2,"
            + "\"licenceName\":\"Word Licence\",\"licenceUrl\":\"http://licence.example/\"},"
            + "{\"code\":\"en_paid\",\"name\":\"Paid words\",\"fileSize\":9,\"numberOfWords\":2,\"googlePlaySku\":\"dict.en_paid\"}]";

    /**
     * This is the name of the extra on the download service intent that carries the file URL; the
     * assertions below read the URL from it.
     */
    private static final String URL = "sk.valvalin.scorabble.BackgroundDownloader.url";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set by serve or by a test that builds its own server, and stopped after each test.
     */
    private HttpServer server;
    /**
     * Holds the screen opened last by open or by a test; most helpers act on it.
     */
    private NastaveniaActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The list download that the application starts must end before a screen starts its own.
        TestApp.idleUntil(() -> !DictionaryListCache.isDownloading());
    }

    @After
    public void tearDown() {
        // Only tests that started a server leave this field set.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void settingsChangeWhatTheGameReadsAndShowTheirValues() throws Exception {
        // In a game with no moves yet, a new tile set goes into the game at once.
        AppPreferences.getInstance().setGameInProgress(true);
        // The flag is committed before the screen opens, so the screen reads it when it starts.
        AppPreferences.getInstance().commitEditor();
        open();
        TestApp.screenshot(activity, "settings");

        clickPreference("scrabbleSet");
        // Row 1 of the tile set list is Slovak, which the info dialog, the stored code
        // "standard$sk" and the summary then confirm.
        clickRow((android.app.AlertDialog) ShadowDialog.getLatestDialog(), 1);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(texts(info.getWindow().getDecorView()).contains("Tile set Slovak: 100 tiles"));
        assertEquals("standard$sk", SharedGameData.loadInstance().getScrabbleSetCode());
        assertEquals("Slovak", activity.findPreference("scrabbleSet").getSummary());
        info.dismiss();

        clickPreference("timing");
        androidx.appcompat.app.AlertDialog timing = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing 90 in the short-time spinner gives the summary "1 minute 30 seconds"; the
        // 30-second warning is unchanged.
        select(timing.findViewById(ResourceIdsSecondary.shortTimeSpinner), 90);
        timing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(90, SharedGameData.loadInstance().getTimeLimit());
        assertEquals("Time per move: 1 minute 30 seconds\nWarning: 30 seconds", activity.findPreference("timing").getSummary());

        clickPreference("cameraMode");
        // Row 0 of the camera mode list is IN_APP_QUICK, whose summary reads "Quick".
        clickRow((android.app.AlertDialog) ShadowDialog.getLatestDialog(), 0);
        assertEquals(AppPreferences.CameraMode.IN_APP_QUICK, AppPreferences.getInstance().getCameraMode());
        assertEquals("Quick", activity.findPreference("cameraMode").getSummary());

        clickPreference("nastScoresheetUppercase");
        assertTrue(AppPreferences.getInstance().isScoresheetUppercase());

        // A coach mark is recorded first, so the reset can be seen clearing it once the dialog is
        // confirmed.
        AppPreferences.getInstance().addCoachMark("tip", true);
        clickPreference("resetCoachMarks");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(AppPreferences.getInstance().hasCoachMark("tip"));
    }

    @Test
    public void showOnlyKeepsJustTheNamedSettings() {
        // showOnly lists the preference keys to keep. Every other preference is removed, so
        // findPreference returns null for it.
        Intent intent = new Intent(ScrabbleApplication.getInstance(), NastaveniaActivity.class)
                .putExtra("showOnly", new String[]{"timing"});
        activity = Robolectric.buildActivity(NastaveniaActivity.class, intent).setup().get();
        assertTrue(activity.findPreference("timing").isEnabled());
        assertNull(activity.findPreference("dictionary"));
        assertNull(activity.findPreference("resetCoachMarks"));
    }

    @Test
    public void unpaidGatesOpenTheStoreAndKeepEachSetting() throws Exception {
        open();
        // Without a purchase this preference is not on the screen at all.
        assertNull(activity.findPreference("rotateCameraAutomatically"));

        clickPreference("rackTiles");
        clickRow((android.app.AlertDialog) ShadowDialog.getLatestDialog(), 1);
        // Row 1 needs the premium version, so the store opens with that sku and the rack stays at
        // 7 tiles.
        assertStoreOpened("premium.version");
        assertEquals(7, SharedGameData.loadInstance().getRackTiles());
        assertEquals("7 tiles on a rack", activity.findPreference("rackTiles").getSummary());

        clickPreference("zabranitZamknutiu");
        assertStoreOpened("premium.version");
        // A gated checkbox opens the store and stays unchecked.
        assertFalse(((CheckBoxPreference) activity.findPreference("zabranitZamknutiu")).isChecked());

        clickPreference("timing");
        androidx.appcompat.app.AlertDialog timing = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing a warning of 60 asks for premium, and choosing the chess clock asks for
        // professional. After OK, the warning is still 30 and the chess clock is off.
        select(timing.findViewById(ResourceIdsSecondary.warningSpinner), 60);
        assertStoreOpened("premium.version");
        timing.findViewById(ResourceIdsSecondary.chessClockRadio).performClick();
        TestApp.idle();
        assertStoreOpened("professional.version");
        timing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(30, SharedGameData.loadInstance().getWarningTime());
        assertFalse(SharedGameData.loadInstance().isUseChessClock());

        clickPreference("adjudication");
        androidx.appcompat.app.AlertDialog adjudication = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the fifth radio button opens the store for professional, and the challenge mode
        // stays AUTOMATIC after OK.
        adjudication.findViewById(ResourceIdsSecondary.fifthRadioButtonCounterNumber).performClick();
        TestApp.idle();
        assertStoreOpened("professional.version");
        adjudication.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(AppPreferences.AutoManualMode.AUTOMATIC, SharedGameData.loadInstance().getChallengeMode());
    }

    @Test
    public void aTestPurchaseLetsTheGatesThrough() throws Exception {
        // The professional purchase also unlocks the features gated by premium in the previous
        // test, and the check at the end confirms that no store was opened.
        buy("professional.version");
        open();

        clickPreference("rackTiles");
        clickRow((android.app.AlertDialog) ShadowDialog.getLatestDialog(), 1);
        assertEquals(8, SharedGameData.loadInstance().getRackTiles());
        assertEquals("8 tiles on a rack", activity.findPreference("rackTiles").getSummary());

        clickPreference("enableCameraRotation");
        assertTrue(AppPreferences.getInstance().isEnableCameraRotation());
        // Turning on camera rotation makes rotateCameraAutomatically appear, and it is enabled.
        assertTrue(activity.findPreference("rotateCameraAutomatically").isEnabled());

        clickPreference("timing");
        androidx.appcompat.app.AlertDialog timing = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        select(timing.findViewById(ResourceIdsSecondary.warningSpinner), 60);
        timing.findViewById(ResourceIdsSecondary.chessClockRadio).performClick();
        timing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(SharedGameData.loadInstance().isUseChessClock());
        assertEquals(60, SharedGameData.loadInstance().getWarningTime());
        assertEquals("Chess clock: 25 minutes per player\nOvertime penalty: 5 points per minute", activity.findPreference("timing").getSummary());

        clickPreference("adjudication");
        androidx.appcompat.app.AlertDialog adjudication = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The fifth radio button and then the third are chosen. The value typed into the field
        // under the editTextBluetoothDeviceName id becomes the 3 penalty points checked below.
        adjudication.findViewById(ResourceIdsSecondary.fifthRadioButtonCounterNumber).performClick();
        adjudication.findViewById(ResourceIdsSecondary.thirdRadioButtonCounterNumber).performClick();
        ((EditText) adjudication.findViewById(ResourceIdsSecondary.editTextBluetoothDeviceName)).setText("3");
        adjudication.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(AppPreferences.AutoManualMode.MANUAL, SharedGameData.loadInstance().getChallengeMode());
        assertEquals(AppPreferences.PenaltyType.LOSE_PER_WORD, SharedGameData.loadInstance().getChallengePenaltyMode());
        assertEquals(3, SharedGameData.loadInstance().getChallengePenaltyPoints());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aChosenDictionaryIsDownloadedWithItsNotificationAndLoads() throws Exception {
        // en_test is gated by premium, as unpaidDictionariesOpenTheStore shows.
        buy("premium.version");
        File folder = serve(LIST);
        // The list cached on the device is newer than the server's file; the refresh still gets it.
        new File(folder, "dictList.json").setLastModified(System.currentTimeMillis() - 86_400_000L);
        File cache = new File(ScrabbleApplication.getInstance().getFilesDir(), "dictList.json");
        // The cache starts as an empty list, so finding "en_test" in it afterwards shows that the
        // refresh rewrote it.
        Files.write(cache.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        open();
        TestApp.idleUntil(() -> DictionaryListCache.getDictInfo("en_test") != null);
        // A null toast means the list refresh reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("en_test"));

        chooseDictionary("en_test");
        assertEquals("en_test", SharedGameData.loadInstance().getDictionaryCode());
        assertEquals("The dictionary download has started.", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(activity).getNextStartedService();
        // Robolectric only records started services, so the download service is built and started
        // here by hand with the recorded intent.
        Robolectric.buildService(BackgroundDownloader.class, download).create().startCommand(0, 1);
        TestApp.idleUntil(() -> notificationTitle().endsWith("downloaded"));
        assertEquals("Dictionary Test words downloaded", notificationTitle());
        // Once the download has finished, the URL is no longer pending.
        assertFalse(BackgroundDownloader.isPending(download.getStringExtra(URL)));

        // A one-element array lets the callback store the loaded dictionary where the waiting
        // condition can see it.
        Dictionary[] loaded = new Dictionary[1];
        DictionaryManager.load(activity, SharedGameData.loadInstance().getDictionary(), false, true, dictionary -> loaded[0] = dictionary);
        TestApp.idleUntil(() -> loaded[0] != null);
        assertTrue(loaded[0].words.contains("mouse"));
    }

    @Test
    public void aDictionaryWithALicenceAsksForItFirst() throws Exception {
        buy("premium.version");
        serve(LIST);
        open();
        TestApp.idleUntil(() -> DictionaryListCache.getAllDictInfo() != null);

        chooseDictionary("en_lic");
        android.app.AlertDialog licence = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(licence.getWindow().getDecorView()).contains("Word Licence"));
        // Until the licence is accepted, no dictionary is chosen and no download starts.
        assertNull(SharedGameData.loadInstance().getDictionaryCode());
        assertNull(shadowOf(activity).getNextStartedService());
        // OK stays disabled until the checkbox in the licence dialog is ticked.
        assertFalse(licence.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        find(licence.getWindow().getDecorView(), CheckBox.class).performClick();
        licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("en_lic", SharedGameData.loadInstance().getDictionaryCode());
        // The download URL follows the same dict/DOWNLOAD_KEY/<code>.dict layout that serve uses
        // for en_test.
        assertTrue(shadowOf(activity).getNextStartedService().getStringExtra(URL).endsWith("/dict/DOWNLOAD_KEY/en_lic.dict"));
    }

    @Test
    public void unpaidDictionariesOpenTheStore() throws Exception {
        serve(LIST);
        open();
        TestApp.idleUntil(() -> DictionaryListCache.getAllDictInfo() != null);

        // A free dictionary asks for premium, while one with googlePlaySku asks for its own sku,
        // and neither is chosen or downloaded.
        chooseDictionary("en_test");
        assertStoreOpened("premium.version");
        chooseDictionary("en_paid");
        assertStoreOpened("dict.en_paid");
        assertNull(SharedGameData.loadInstance().getDictionaryCode());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void withTheServerDownTheListIsUnavailableAndAnUnreadableListIsReported() throws Exception {
        // No serve call comes before this open, and the dialog text below shows that the list
        // could not be fetched.
        open();
        TestApp.idleUntil(() -> !DictionaryListCache.isDownloading());
        clickPreference("dictionary");
        assertEquals("The list of dictionaries is not available. Check your internet connection and try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The message about a list the code cannot read comes from the download thread.
        serve("not a list");
        open();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The list of dictionaries could not be read.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListTheServerHasNotChangedIsTakenFromTheCache() throws Exception {
        File served = new File(serve(LIST), "dictList.json");
        File cache = new File(ScrabbleApplication.getInstance().getFilesDir(), "dictList.json");
        Files.write(cache.toPath(), LIST.getBytes(StandardCharsets.UTF_8));
        // The time is rounded down to whole seconds and then moved back one minute; for example,
        // 1,234,567 ms becomes 1,234,000 and then 1,174,000. Both files get exactly this
        // timestamp.
        long modified = System.currentTimeMillis() / 1000 * 1000 - 60_000;
        served.setLastModified(modified);
        cache.setLastModified(modified);
        open();
        TestApp.idleUntil(() -> !DictionaryListCache.isDownloading());
        TestApp.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The last-downloaded time still moves past the file timestamp even though the list came
        // from the cache.
        assertTrue(AppPreferences.getInstance().getDictionaryListLastDownloaded() > modified);
        assertEquals("Test words", DictionaryListCache.getDictInfo("en_test").name);
    }

    @Test
    public void aListThatCannotBeCachedIsReportedFromTheDownloadThread() throws Exception {
        File cache = new File(ScrabbleApplication.getInstance().getFilesDir(), "dictList.json");
        // Port 0 lets the system choose a free port, which is read back on the line that sets
        // Hosts.PROPERTY.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            cache.mkdir(); // the list's cache file cannot be written once it arrives
            byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        open();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to write dictList.json", ShadowToast.getTextOfLatestToast());
        // Deleting the directory frees the cache path for later tests, and the assertion shows
        // that the handler created it.
        assertTrue(cache.delete());
    }

    /** Serves the list and the dictionary en_test from a new folder, and points the app's hosts at it. */
    private File serve(String list) throws IOException {
        File folder = temp.newFolder();
        Files.write(new File(folder, "dictList.json").toPath(), list.getBytes(StandardCharsets.UTF_8));
        File words = new File(folder, "dict/DOWNLOAD_KEY/en_test.dict");
        words.getParentFile().mkdirs();
        Files.write(words.toPath(), "cat\ndog\nmouse\n".getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(0, folder);
        System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return folder;
    }

    /**
     * The rows of the dictionary dialog hold dictionary codes, which are compared with equals. An
     * AssertionError is thrown if the code is not listed.
     */
    private void chooseDictionary(String code) {
        clickPreference("dictionary");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Adapter rows = dialog.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (code.equals(rows.getItem(i))) {
                clickRow(dialog, i);
                return;
            }
        }
        throw new AssertionError("no dictionary " + code);
    }

    /**
     * Reads the title of the first notification posted, so it expects exactly the download's
     * notification to be there.
     */
    private String notificationTitle() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Searches depth-first, checking the view itself and then its children in order. Returns the
     * first view of the given type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A test's own purchase, loaded as the app loads purchases when a screen starts. */
    private static void buy(String product) throws InterruptedException {
        BillingClient.recordTestPurchase(product);
        Robolectric.buildActivity(MainActivity.class).setup();
        // idleUntil returns true once the app has loaded the recorded purchase.
        assertTrue(TestApp.idleUntil(ProUtils::hasPurchases));
    }

    private void assertStoreOpened(String sku) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivityDlg.class.getName(), intent.getComponent().getClassName());
        assertEquals(sku, intent.getStringExtra("sku"));
    }

    private void open() {
        activity = Robolectric.buildActivity(NastaveniaActivity.class).setup().get();
        // Lets the work the screen posted while starting run before the test looks at it.
        TestApp.idle();
    }

    /**
     * Finds the row whose adapter item is this exact Preference object and taps it as the ListView
     * would. It throws when the key is not listed, for example after showOnly has removed it.
     */
    private void clickPreference(String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        Preference preference = activity.findPreference(key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static void clickRow(android.app.AlertDialog dialog, int row) {
        shadowOf(dialog.getListView()).performItemClick(row);
        TestApp.idle();
    }

    /**
     * Items are compared with equals against a boxed Integer, so the spinner's adapter must hold
     * Integers: 90 matches Integer 90 but not "90". It throws when no item matches.
     */
    private static void select(Spinner spinner, int value) {
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(value)) {
                spinner.setSelection(i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no " + value);
    }

    /**
     * Joins the text of every TextView under the view in tree order, each followed by a newline.
     * Tests search the result with contains.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
