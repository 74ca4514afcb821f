package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

/**
 * Lets the user choose a Bluetooth device once the adapter is ready.
 */
public class BluetoothDeviceHandler extends BluetoothBaseHandler {
    private String selectedAddress;

    public BluetoothDeviceHandler(Activity activity, Runnable onReady) {
        super(activity, onReady);
    }

    /**
     * Shows the address of the chosen device.
     */
    private void showDeviceAddress(BluetoothDevice device) {
        Toast.makeText(activity, "Device: " + device.getAddress(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a picker to choose a bonded device to use.
     */
    private void showDeviceChooser() {
        // selectedAddress is private and never assigned in this class, so the chooser opens on
        // every call.
        if (selectedAddress == null) {
            // getAdapter throws without an adapter. This method is reached only from
            // onAdapterReady, which needs one.
            BluetoothDeviceChooser.showChooser(activity, getAdapter(), device -> showDeviceAddress(device));
        }
    }

    /**
     * Intentionally empty. The base thread still wakes every 5 seconds to call it.
     */
    @Override
    protected void poll() {
    }

    @Override
    protected void onAdapterReady() {
        showDeviceChooser();
    }
}
