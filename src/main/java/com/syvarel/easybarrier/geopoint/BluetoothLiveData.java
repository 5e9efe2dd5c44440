package com.syvarel.easybarrier.geopoint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;

import app.proximity.BluetoothConnectionReceiver;
import app.proximity.BluetoothProfileListener;
import app.proximity.NetworkListCallback;

import java.util.ArrayList;

/**
 * The Bluetooth counterpart of WifiLiveData: reports the names of the connected Bluetooth devices
 * to the callback, first the devices already connected (through the profile proxies), then every
 * ACL connect and disconnect while listening.
 */
public final class BluetoothLiveData {
    public final Context context;
    public final NetworkListCallback callback;
    /** Names of the connected devices. */
    public final ArrayList<String> devices = new ArrayList<>();
    public boolean listening;
    private BluetoothConnectionReceiver receiver;

    public BluetoothLiveData(Context context, NetworkListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void startListening() {
        receiver = new BluetoothConnectionReceiver(this, callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Hands-free (car kits) and audio devices that are connected already
            adapter.getProfileProxy(context, new BluetoothProfileListener(this, adapter), BluetoothProfile.HEADSET);
            adapter.getProfileProxy(context, new BluetoothProfileListener(this, adapter), BluetoothProfile.A2DP);
        }
        listening = true;
    }

    /** Clears the list, reports it empty and stops following connections. */
    public void stopListening() {
        devices.clear();
        callback.onNetworkListChanged(devices);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        listening = false;
    }
}
