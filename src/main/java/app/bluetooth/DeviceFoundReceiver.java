package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import app.binding.SimpleLinearBinding;

import java.util.List;

/**
 * Shares the devices list and the list adapter with the chooser. Both must grow together so a row
 * index equals a list index.
 */
class DeviceFoundReceiver extends BroadcastReceiver {
    final List devices;
    final ArrayAdapter adapter;
    final SimpleLinearBinding binding;

    DeviceFoundReceiver(List devices, ArrayAdapter adapter, SimpleLinearBinding binding) {
        this.devices = devices;
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public void onReceive(Context c, Intent intent) {

        // Calling equals on the constant means an intent with a null action matches no branch.
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            // We've found a device - check if we've seen it already
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // BluetoothDevice equality compares addresses, so repeated reports of one device add a
            // single row.
            if (!devices.contains(device)) {
                if (devices.isEmpty()) {
                    // This is our first device - get rid of the "(no devices found)"
                    adapter.clear();
                }
                // This is a new device. Add it
                devices.add(device);
                // Many devices report no name; the row then shows the address.
                adapter.add(device.getName() != null ? device.getName() : device.getAddress());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
            // Show the discovery progress view
            binding.getRoot().setVisibility(View.VISIBLE);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
            // Hide the discovery progress view
            binding.getRoot().setVisibility(View.GONE);
        }
    }
}
