package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.binding.SimpleLinearBinding;

import java.util.ArrayList;
import java.util.List;

import app.common.StringIds;

/**
 * A dialog to choose a bonded or discovered Bluetooth device.
 */
public abstract class BluetoothDeviceChooser {
    public interface DeviceSelectedListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    public static void showChooser(Activity activity, BluetoothAdapter adapter, final DeviceSelectedListener listener) {
        // Copied into a mutable list because discovery appends found devices. Row i of listAdapter
        // must stay device i of this list.
        final List<BluetoothDevice> devices = new ArrayList<>(adapter.getBondedDevices());

        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            // The placeholder row is disabled, so selectDevice never indexes an empty devices
            // list.
            public boolean isEnabled(int position) {
                // Items can only be clicked when there are devices;
                // the placeholder line stays disabled.
                return !devices.isEmpty();
            }
        };
        for (BluetoothDevice device : devices) {
            listAdapter.add(device.getName() != null ? device.getName() : device.getAddress());
        }
        if (devices.isEmpty()) {
            // Disabled placeholder line while no devices are known.
            listAdapter.add("(no devices found)");
        }

        // Our device discovery receiver - set later.
        final BroadcastReceiver[] discoveryReceiver = new BroadcastReceiver[1];

        // Progress view shown while discovering.
        final SimpleLinearBinding binding = SimpleLinearBinding.inflate(activity.getLayoutInflater(), null, false);
        // Stays hidden until the receiver sees DISCOVERY_STARTED.
        binding.getRoot().setVisibility(View.GONE);

        // Create the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Choose master device")
                .setView(binding.getRoot())    // See above
                .setAdapter(listAdapter, (di, i) -> selectDevice(devices, listener, di, i))
                .setNeutralButton("Scan for devices", null) // Click handler is set after show() below
                .setNegativeButton(StringIds.cancel, null)
                .setOnDismissListener(di -> stopDiscovery(adapter, discoveryReceiver, activity, di))
                .create();
        // The neutral listener below can only be looked up after show(). Dismissing the dialog in
        // any way runs stopDiscovery.
        dialog.show();

        // Scan for devices when the neutral button is clicked
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(view -> startDiscovery(discoveryReceiver, devices, listAdapter, binding, activity, adapter, view));
    }

    /**
     * i is the clicked row. It indexes devices because names are added to the adapter in the same
     * order as devices.
     */
    private static void selectDevice(List devices, DeviceSelectedListener listener, DialogInterface di, int i) {
        listener.onDeviceSelected((BluetoothDevice) devices.get(i));
    }

    /**
     * cancelDiscovery is called even if no scan was ever started.
     */
    private static void stopDiscovery(BluetoothAdapter adapter, BroadcastReceiver[] discoveryReceiver, Activity activity, DialogInterface di) {
        // If the user dismisses the dialog while we're still
        // discovering, then stop discovering and clear up the
        // discovery receiver we've set
        adapter.cancelDiscovery();
        // The null check and reset avoid a second unregisterReceiver, which would throw
        // IllegalArgumentException.
        if (discoveryReceiver[0] != null) {
            activity.unregisterReceiver(discoveryReceiver[0]);
            discoveryReceiver[0] = null;
        }
    }

    private static void startDiscovery(BroadcastReceiver[] discoveryReceiver, List devices, ArrayAdapter listAdapter, SimpleLinearBinding binding, Activity activity, BluetoothAdapter adapter, View view) {
        // User has clicked the "Scan for devices" option. A receiver from an earlier click is
        // unregistered first, so each found device is added once.
        if (discoveryReceiver[0] != null) {
            activity.unregisterReceiver(discoveryReceiver[0]);
        }
        discoveryReceiver[0] = new DeviceFoundReceiver(devices, listAdapter, binding);
        // One receiver is registered under three filters, so all three actions reach the same
        // onReceive.
        activity.registerReceiver(discoveryReceiver[0], new IntentFilter(BluetoothDevice.ACTION_FOUND));
        activity.registerReceiver(discoveryReceiver[0], new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        activity.registerReceiver(discoveryReceiver[0], new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // If the scan fails to start, the receiver stays registered until the dialog is dismissed.
        if (!adapter.startDiscovery()) {
            Toast.makeText(activity, "Failed to start discovery", Toast.LENGTH_SHORT).show();
        }
    }
}
