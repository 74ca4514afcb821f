package app.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * Base class that checks Bluetooth permission and adapter state and polls on a background thread
 * until its activity is destroyed.
 */
public abstract class BluetoothBaseHandler {
    protected Activity activity;
    private Runnable onReady;
    private BluetoothAdapter adapter;
    private Thread pollThread;

    public BluetoothBaseHandler(Activity activity, Runnable onReady) {
        this.activity = activity;
        this.onReady = onReady;

        // This runs inside the base constructor. onAdapterReady can therefore run before the
        // subclass's own field initializers and constructor body.
        checkBluetooth();

        // Poll every 5 seconds while the activity lives
        pollThread = new Thread() {
            public void run() {
                // After any failure other than interruption, the outer loop calls poll again at
                // once, skipping the 5-second sleep.
                while (!activity.isDestroyed()) {
                    try {
                        while (!activity.isDestroyed()) {
                            poll();
                            Thread.sleep(5000);
                        }
                    } catch (InterruptedException e) {
                        // Interruption stops the polling thread
                        return;
                    } catch (Throwable t) {
                        Log.w("BluetoothBaseHandler", "", t);
                    }
                }
            }
        };
        pollThread.start();
    }

    private void checkBluetooth() {
        // While the permission is missing, adapter stays null, neither callback runs here, and
        // getAdapter throws.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, 4886);
        } else {

            adapter = BluetoothAdapter.getDefaultAdapter();


            // Without an adapter, onReady (if given) still runs, but every later getAdapter call throws.
            if (adapter == null) {
                Toast.makeText(activity, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
                if (onReady != null) {
                    onReady.run();
                }
            } else if (!adapter.isEnabled()) {
                // onAdapterReady is not called on this path. The enable result comes back to the
                // activity with request code 9864.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, 9864);
            } else {
                onAdapterReady();
            }
        }
    }

    /**
     * Returns the Bluetooth adapter, failing if none is available.
     */
    protected BluetoothAdapter getAdapter() {
        if (adapter == null) {
            throw new RuntimeException("No bluetooth adapter");
        }
        return adapter;
    }

    /**
     * Override this to do any work you want on a 5-second interval
     */
    protected abstract void poll();

    /**
     * Called when the permission is held and the Bluetooth adapter is available and enabled.
     */
    protected abstract void onAdapterReady();
}
