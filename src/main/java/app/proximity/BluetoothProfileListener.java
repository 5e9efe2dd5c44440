package app.proximity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.syvarel.easybarrier.geopoint.BluetoothLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A listener for retrieving connected Bluetooth devices via a
 * {@link BluetoothProfile}. Once connected, it adds the names of all currently
 * connected devices to the shared list, notifies the list's callback and
 * closes the profile proxy.
 */
public final class BluetoothProfileListener implements BluetoothProfile.ServiceListener {
    public final BluetoothLiveData state;
    public final BluetoothAdapter adapter;

    public BluetoothProfileListener(BluetoothLiveData state, BluetoothAdapter adapter) {
        this.state = state;
        this.adapter = adapter;
    }

    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
        Intrinsics.checkNotNullParameter(bluetoothProfile, "bluetoothProfile");
        Iterator<BluetoothDevice> it = bluetoothProfile.getConnectedDevices().iterator();
        while (it.hasNext()) {
            BluetoothDevice next = it.next();
            // Names already in the list are skipped, so repeated queries add no duplicates.
            if (!((ArrayList) this.state.devices).contains(next.getName())) {
                ((ArrayList) this.state.devices).add(next.getName());
            }
        }
        ((NetworkListCallback) this.state.callback).onNetworkListChanged((ArrayList) this.state.devices);
        // The list callback above has already fired, even if no name was added. The proxy is
        // closed right after this one read, so a later listing needs a new proxy.
        BluetoothAdapter bluetoothAdapter = this.adapter;
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(i, bluetoothProfile);
        }
    }

    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public void onServiceDisconnected(int i) {
        // Unused
    }
}
