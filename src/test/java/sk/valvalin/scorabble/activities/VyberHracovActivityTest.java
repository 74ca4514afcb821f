/*
 * Checks the player-selection screen. Players are named into slots of a drag-sort list through a
 * dialog, reordered by dragging, freed by swiping and then started into a game. The tests also
 * cover refusals: empty or duplicate names and too few players. Saved names can be picked, renamed
 * and deleted through menus, and the Bluetooth add button is exercised as well. The touch helpers
 * dispatch MotionEvents through the activity window and advance the simulated clock in 5 ms steps,
 * so the list's drag and swipe animations can run between events.
 */
package sk.valvalin.scorabble.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mobeta.android.dslv.DragSortListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPreferences;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import app.session.SharedGameData;
import sk.valvalin.scorabble.activities.game.GameActivity;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VyberHracovActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    private static DragSortListView list(VyberHracovActivity a) {
        return a.findViewById(ResourceIdsSecondary.playerList);
    }

    /**
     * A down and an up at the same point make a tap on the slot's centre.
     */
    private static void clickSlot(VyberHracovActivity a, int pos) {
        touch(a, point(a, pos, 0, 0), point(a, pos, 0, 0));
    }

    /** The slot's centre moved by dx slot widths and dy slot heights, in the window. */
    private static float[] point(VyberHracovActivity a, int pos, float dx, float dy) {
        // getChildAt counts visible rows, so pos matches the adapter position only while the list
        // is not scrolled.
        View row = list(a).getChildAt(pos);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // For a row at window y 200 with height 100, dy -1.2 gives 200 + 100 × (0.5 − 1.2) = 130,
        // which is 120 px, or 1.2 heights, above the centre at 250.
        return new float[] {at[0] + row.getWidth() * (0.5f + dx), at[1] + row.getHeight() * (0.5f + dy)};
    }

    /** A finger through the window: down on the first point, along the others, up on the last. */
    private static void touch(VyberHracovActivity a, float[]... points) {
        // All events share this down time, so the list sees them as one gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is the down, the last the up and any between are moves. At least two
            // points are needed, since a single point would send only a down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points[i][0], points[i][1], 0));
            // Spaces the events 50 ms apart on the simulated clock.
            run(50);
        }
        // One further second lets the drop or swipe animation settle before the caller asserts.
        run(1000);
    }

    /** Runs the main looper 5 ms at a time: the list's animations post themselves with no delay. */
    private static void run(int millis) {
        // Idling the looper outright would never end, because an animation frame posts the next
        // with no delay. Running at most one task per 5 ms step lets time advance; for example,
        // run(1000) makes 200 steps and runs at most 200 tasks.
        for (int time = 0; time < millis; time += 5) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Types into the open name dialog and confirms; returns the dialog's text field. */
    private static EditText typeName(String name) {
        // The most recent dialog is the name dialog opened by the last slot tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(ResourceIdsSecondary.editText);
        field.setText(name);
        dialog.findViewById(ResourceIdsSecondary.editButton).performClick();
        // Lets the confirmation's effects reach the list and saved players before the caller
        // checks them.
        TestApp.idle();
        return field;
    }

    private static void startGame(VyberHracovActivity a) {
        a.findViewById(ResourceIdsSecondary.gameScreenSecondButton).performClick();
        TestApp.idle();
    }

    /**
     * From the assertions, a slot reads as a digit followed by the name, or the bare digit when
     * empty. The digit becomes the player's colour byte: "1Ben" plays with colour 1.
     */
    private static String slot(VyberHracovActivity a, int pos) {
        return (String) list(a).getAdapter().getItem(pos);
    }

    @Test
    public void newGameWithTwoPlayersInTheirOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ResourceIdsSecondary.firstActionButton).performClick();
        Intent players = shadowOf(main).getNextStartedActivity();
        VyberHracovActivity a = Robolectric.buildActivity(VyberHracovActivity.class, players).setup().get();

        clickSlot(a, 0);
        typeName("Anna");
        clickSlot(a, 1);
        typeName("Ben");
        clickSlot(a, 2);
        typeName("Cleo");
        // Every name entered is saved, in the order entered.
        assertEquals(Arrays.asList("Anna", "Ben", "Cleo"), AppPreferences.getInstance().getPlayers());

        // The reorder hint over the list goes at a tap; then Ben is dragged above Anna.
        clickSlot(a, 0);
        // Drags slot 1's centre upward in steps of 0.3 row heights to 1.2 heights above it. The
        // last point repeats, holding still before lifting, so the row drops over slot 0.
        touch(a, point(a, 1, 0, 0), point(a, 1, 0, -0.3f), point(a, 1, 0, -0.6f), point(a, 1, 0, -0.9f), point(a, 1, 0, -1.2f), point(a, 1, 0, -1.2f));
        // The dragged player keeps colour digit 1 in its new place.
        assertEquals("1Ben", slot(a, 0));
        TestApp.screenshot(a, "player-selection");

        // Three players need premium: the purchase dialog opens and the game does not start.
        startGame(a);
        // The purchase dialog is asked for the premium product by its "sku" extra, while the
        // screen stays open.
        Intent purchase = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivityDlg.class.getName(), purchase.getComponent().getClassName());
        assertEquals(ProductCatalog.PREMIUM_VERSION, purchase.getStringExtra("sku"));
        assertFalse(a.isFinishing());

        // Cleo is swiped aside: her slot is freed and goes to the end.
        touch(a, point(a, 2, 0, 0), point(a, 2, 0.2f, 0), point(a, 2, 0.4f, 0), point(a, 2, 0.6f, 0), point(a, 2, 0.6f, 0));
        assertEquals("3", slot(a, 2));
        assertEquals("2", slot(a, 3));
        startGame(a);
        // The second start shows a hint first, and no activity starts until it is confirmed.
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(a).getNextStartedActivity());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Players are saved in slot order, with colours from the slot digits: the second player
        // colour 1, the first colour 0.
        assertArrayEquals(new String[] {"Ben", "Anna"}, SharedGameData.loadInstance().getSelectedPlayers());
        assertArrayEquals(new byte[] {1, 0}, SharedGameData.loadInstance().getPlayerColors());
        assertTrue(AppPreferences.getInstance().isGameInProgress());
        assertTrue(AppPreferences.getInstance().hasCoachMark("vyberHracovStart"));
    }

    @Test
    public void refusals() {
        // With a game in progress the main menu asks before opening the player selection.
        AppPreferences.getInstance().setGameInProgress(true);
        AppPreferences.getInstance().commitEditor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains any activity the main screen started on its own, so the next check sees only the
        // button's effect.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(ResourceIdsSecondary.firstActionButton).performClick();
        TestApp.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        VyberHracovActivity a = Robolectric.buildActivity(VyberHracovActivity.class).setup().get();
        clickSlot(a, 0);
        // An empty name is refused with an error on the field, and the dialog stays open for
        // another try.
        EditText field = typeName("");
        assertEquals(a.getString(StringIds.nameEmptyError), field.getError().toString());
        // The still-open dialog accepts a valid name for slot 0.
        typeName("Anna");
        clickSlot(a, 1);
        // The same name in a second slot is refused. The saved list keeps one entry and slot 1
        // stays empty, reading "1".
        field = typeName("Anna");
        assertEquals(a.getString(StringIds.nameExistsError), field.getError().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Anna"), AppPreferences.getInstance().getPlayers());
        assertEquals("1", slot(a, 1));

        ShadowDialog.getLatestDialog().dismiss();
        startGame(a);
        // One player is not enough to start: a toast, no activity started and the screen stays
        // open.
        assertEquals(a.getString(StringIds.notEnoughPlayers), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void savedNameIsPickedRenamedAndDeletedFromTheList() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Names are saved in the order Ben, then Anna; each add is committed on its own.
        for (String name : new String[] {"Ben", "Anna"}) {
            prefs.addPlayer(name);
            prefs.commitEditor();
        }
        VyberHracovActivity a = Robolectric.buildActivity(VyberHracovActivity.class).setup().get();
        clickSlot(a, 0);
        // Tapping an empty slot with saved names opens a picker rather than the name dialog.
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Ben", picker.getAdapter().getItem(1));
        // Picking the saved name fills slot 0, giving "0Ben".
        picker.performItemClick(picker.getChildAt(1), 1, 1);
        TestApp.idle();
        assertEquals("0Ben", slot(a, 0));

        // Long-press on the slot: the menu offers delete, then rename.
        list(a).showContextMenuForChild(list(a).getChildAt(0));
        TestApp.idle();
        // The context menu is a platform dialog, not an androidx one, hence the other AlertDialog
        // class for the cast.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        TestApp.idle();
        typeName("Benny");
        assertEquals("0Benny", slot(a, 0));
        // Renaming replaces the saved name too, and the saved list then reads Anna, Benny.
        assertEquals(Arrays.asList("Anna", "Benny"), prefs.getPlayers());

        list(a).showContextMenuForChild(list(a).getChildAt(0));
        TestApp.idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        TestApp.idle();
        // Deleting frees the slot to its bare digit and removes the name from the saved list.
        assertEquals("0", slot(a, 0));
        assertEquals(Arrays.asList("Anna"), prefs.getPlayers());
    }

    @Test
    public void withoutBluetoothTheHiddenAddButtonSaysSo() {
        VyberHracovActivity a = Robolectric.buildActivity(VyberHracovActivity.class).setup().get();
        // The permission is granted so that the only reason for refusal is the missing Bluetooth
        // support.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        a.findViewById(ResourceIdsSecondary.gameScreenFirstButton).performClick();
        assertEquals("Device does not support Bluetooth", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothScanListsANamelessDeviceByItsAddressAndLeavesNoReceiverOrPollBehind() throws InterruptedException {
        ActivityController<VyberHracovActivity> screen = Robolectric.buildActivity(VyberHracovActivity.class).setup();
        VyberHracovActivity a = screen.get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A snapshot of the live threads, so the poll thread started by the scan can be told apart
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        a.findViewById(ResourceIdsSecondary.gameScreenFirstButton).performClick();
        TestApp.idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        chooser.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // The device has an address but no name, so the chooser row must fall back to the address.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The broadcast is sent as the adapter would send it on discovering a device.
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        TestApp.idle();
        ListView rows = chooser.getListView();
        assertEquals("00:11:22:33:44:55", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());

        chooser.dismiss();
        TestApp.idle();
        // Dismissing the chooser unregisters its device receiver from the application.
        assertTrue(shadowOf(a.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getSimpleName().equals("DeviceFoundReceiver")));

        // The handler's 5-second poll ends once its screen is destroyed.
        Thread poll = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getName().startsWith("app.bluetooth.BluetoothBaseHandler"))
                .findFirst().get();
        screen.pause().stop().destroy();
        // Waits up to 10 s, twice the 5-second poll period, for the thread to end.
        poll.join(10_000);
        assertFalse(poll.isAlive());
    }
}
