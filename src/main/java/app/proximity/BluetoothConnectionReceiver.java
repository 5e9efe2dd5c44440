package app.proximity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvarel.easybarrier.geopoint.BluetoothLiveData;

import kotlin.jvm.internal.Intrinsics;
import app.settings.AppLog;

import java.util.ArrayList;

/**
 * A BroadcastReceiver that follows Bluetooth ACL connections and
 * disconnections, keeps the list of connected device names up to date
 * and notifies a NetworkListCallback when that list changes.
 *
 * <p>This receiver handles {@link BluetoothDevice#ACTION_ACL_CONNECTED} and
 * {@link BluetoothDevice#ACTION_ACL_DISCONNECTED} broadcast actions.
 *
 * @see NetworkListCallback
 */
public final class BluetoothConnectionReceiver extends BroadcastReceiver {
  public final NetworkListCallback listener;
  public BluetoothDevice device;
  public final BluetoothLiveData deviceState;

  /**
   * Constructs a new {@code BluetoothConnectionReceiver}.
   *
   * @param bluetoothState   state holder for currently connected Bluetooth
   *                         device names
   * @param bluetoothHandler callback notified of changes to the connected
   *                         devices
   */
  public BluetoothConnectionReceiver(BluetoothLiveData bluetoothState, NetworkListCallback bluetoothHandler) {
    deviceState = bluetoothState;
    listener = bluetoothHandler;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");
    // Broadcasts other than ACL connect and disconnect are ignored.
    String action = intent.getAction();
    // device is reassigned on every broadcast and may be null, which is why every name lookup
    // below guards against it.
    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    if (Intrinsics.areEqual(BluetoothDevice.ACTION_ACL_CONNECTED, action)) {
      // A name is added only once and only if it is non-null. The listener is notified only when
      // the list actually changes.
      if (!((ArrayList) deviceState.devices).contains(device != null ? device.getName() : null)) {
        if ((device != null ? device.getName() : null) != null) {
          ArrayList currentList = (ArrayList) deviceState.devices;
          String name = device != null ? device.getName() : null;
          currentList.add(name != null ? name : "");
          listener.onNetworkListChanged((ArrayList) deviceState.devices);
        }
      }
      // Logged for every connect broadcast, even when the list is unchanged. A null device prints
      // "null".
      AppLog
          .log((device != null ? device.getName() : null) + " connected " + (device != null ? device.getType() : null));
    } else if (Intrinsics.areEqual(BluetoothDevice.ACTION_ACL_DISCONNECTED, action)) {
      // Removes the first matching entry. The listener hears about it only if the name was in the
      // list.
      if (((ArrayList) deviceState.devices).contains(device != null ? device.getName() : null)) {
        if ((device != null ? device.getName() : null) != null) {
          ArrayList currentList2 = (ArrayList) deviceState.devices;
          String name = device != null ? device.getName() : null;
          currentList2.remove(name != null ? name : "");
          listener.onNetworkListChanged((ArrayList) deviceState.devices);
        }
      }
      AppLog.log((device != null ? device.getName() : null) + " disconnected");
    }
  }
}
