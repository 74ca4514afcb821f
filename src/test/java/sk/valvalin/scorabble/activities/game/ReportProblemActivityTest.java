/*
 * Covers the problem report screen reached from the camera. One test sends a report built from a
 * captured picture to a local stub HTTP server, then unpacks the zip that arrives and checks the
 * picture and an info text holding the grid, reporter address and message. Others check that a
 * report is refused with no network or an empty address, and how the label buttons flow inside
 * their layout. Views are read through the bound dialog layout and dialogs through ShadowDialog.
 * Upload threads are joined before asserting, since the upload does not run on the main thread.
 */
package sk.valvalin.scorabble.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.binding.GameDialogBinding;
import app.common.AppPreferences;
import app.common.Hosts;
import app.common.R;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import server.StubServer;
import sk.valvalin.scorabble.activities.scoring.CameraActivity;
import testsupport.CameraRig;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportProblemActivityTest {
    /**
     * Gives each test a fresh directory for the stub server's files, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestApp.reset();
        CameraRig.setUp();
    }

    private static GameDialogBinding screen(ReportProblemActivity a) {
        // Binds to the first child of the content view, the root of the activity's own layout.
        return GameDialogBinding.bind(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Depth-first search that returns the first EditText found, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ticks "include my e-mail address" and confirms the address typed into its dialog. */
    private static void giveEmail(GameDialogBinding screen, String email) {
        // Ticking the box opens a dialog that asks for the address.
        screen.checkBox.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(email);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** Clicks, then waits (at most 10 s) for the upload threads the click started, and idles. */
    private static void clickAndWaitForUpload(View button) throws InterruptedException {
        // Threads alive before the click are noted, so only threads started by the click are
        // joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        button.performClick();
        TestApp.idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // New threads with default names starting "Thread-" are joined for at most 10 s each.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        // Idles again so results the upload threads posted back to the main thread are handled.
        TestApp.idle();
    }

    @Test
    public void problemReportReachesTheServerWithPictureAndText() throws Exception {
        File served = folder.newFolder();
        // Port 0 lets the system choose a free port; the property then points the app's host at
        // it.
        HttpServer server = StubServer.start(0, served);
        System.setProperty(Hosts.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        CameraRig.game(null);
        CameraRig.setting("nastReportingEnabled", true);
        CameraRig.setting("cameraMode", AppPreferences.CameraMode.IN_APP_QUICK);
        // oldLetters gives an empty board of 225 squares.
        CameraActivity cam = CameraRig.open(new Intent().putExtra("oldLetters", new char[225])).get();
        CameraRig.capture(cam);
        cam.findViewById(ResourceIdsSecondary.redoButton).performClick();
        // The redo button starts the report screen; its intent is reused later for the second
        // report.
        Intent intent = shadowOf(cam).getNextStartedActivity();

        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class, intent).setup().get();
        GameDialogBinding screen = screen(report);
        // Each label button reads what it puts in the text, and shows.
        for (Button label : new Button[] {screen.thirdButton, screen.secondButton}) {
            label.performClick();
            assertEquals(label.getText() + ": ", screen.inputField.getText().toString());
            assertTrue(label.getBottom() <= screen.flowLayout.getHeight());
        }
        screen.inputField.setText("The empty board was not recognised.");
        giveEmail(screen, "ann@example.com");
        assertTrue(screen.checkBox.isChecked());
        screen.scrabbleButton.performClick();
        TestApp.idle();
        // Counting toasts first lets the check below show exactly one new toast appeared.
        int toasts = ShadowToast.shownToastCount();
        clickAndWaitForUpload(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // A report the server took is thanked for once, with no second message.
        assertEquals(report.getString(StringIds.reportSent), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(report.isFinishing());

        // The stub server keeps each upload as a zip under uploads; exactly one is expected.
        File[] zips = new File(served, "uploads").listFiles((d, n) -> n.endsWith(".zip"));
        assertEquals(1, zips.length);
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                zip.transferTo(bytes);
                entries.put(e.getName(), bytes.toByteArray());
            }
        }
        byte[] png = entries.get("img=standard$en=id0=cm0.png");
        // Bytes 1 to 3 of a PNG file's signature read PNG.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.ISO_8859_1));
        String info = new String(entries.get("img=info.txt"), StandardCharsets.UTF_8);
        assertTrue(info, info.contains("Grid={0,0,320,0,320,320,0,320}\n"));
        assertTrue(info, info.contains("Reporter=ann@example.com\n"));
        assertTrue(info, info.contains("Message=The empty board was not recognised.\n"));

        // With the server gone, the upload tells why it failed.
        server.stop(0);
        report = Robolectric.buildActivity(ReportProblemActivity.class, intent).setup().get();
        clickAndWaitForUpload(screen(report).scrabbleButton);
        // The failure toast starts with the detail message formatted with an empty detail,
        // followed by the reason.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(report.getString(R.string.uploadFailedDetail, "")));
    }

    @Test
    public void noConnectionAndEmptyEmailAreRefused() throws Exception {
        CameraRig.game(null);
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class,
                new Intent().putExtra(".isBoardNotFound", 0)).setup().get();
        GameDialogBinding screen = screen(report);
        // With this intent the picture section is hidden.
        assertEquals(View.GONE, screen.pictureSection.getVisibility());

        giveEmail(screen, "");
        // Confirming an empty address leaves the box unticked.
        assertFalse(screen.checkBox.isChecked());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection: a toast shows, the screen stays open and
        // no dialog remains showing.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.scrabbleButton.performClick();
        assertEquals(report.getString(StringIds.noConnection), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTallerLabelOnItsOwnLineFollowsTheLineAboveAndAPlainChildJoinsIt() {
        CameraRig.game(null);
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class,
                new Intent().putExtra(".isBoardNotFound", 0)).setup().get();
        GameDialogBinding screen = screen(report);
        // The last label wraps to a line of its own; taller, it starts no lower and ends the layout.
        screen.secondButton.setMinHeight(150);
        View plain = new View(report);
        // A plain view of 100 by 40 is added after the labels.
        screen.flowLayout.addView(plain, new ViewGroup.LayoutParams(100, 40));
        TestApp.idle();
        // The wrapped label starts at the bottom of the line above it.
        assertEquals(screen.thirdButton.getBottom(), screen.secondButton.getTop());
        assertEquals(screen.secondButton.getBottom(), screen.flowLayout.getHeight());
        // The plain view joins the wrapped label's line, starting at its right edge.
        assertEquals(screen.secondButton.getRight(), plain.getLeft());
    }
}
