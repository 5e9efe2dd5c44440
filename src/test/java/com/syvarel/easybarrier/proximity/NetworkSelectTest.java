/*
 * Exercises the network picker reached from the Home and Auto chips of the proximity settings
 * screen. setUp puts one connected headset and an empty A2DP profile on the shadow Bluetooth
 * adapter. It then starts the main screen with a bar, turns proximity on with one Bluetooth
 * whitelist entry, and opens the settings screen. open() taps a chip, and start() builds the
 * picker while the phone reports a connected Wi-Fi. rows and click find entries by reading each
 * row's type and name views, and results go back to the settings screen through receiveResult.
 */
package com.syvarel.easybarrier.proximity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityNetworkSelect;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 3: the Home / Auto network lists (ProximityNetworkSelect, requests 3442 / 3443). */
@RunWith(RobolectricTestRunner.class)
public class NetworkSelectTest {
    final ProximityRun run = new ProximityRun();
    /**
     * Built in setUp; open() taps its chips, and receiveResult feeds picker results back into it.
     */
    ProximitySettingsActivity settings;

    /** A Bluetooth profile with the devices connected now. */
    static final class Connected implements BluetoothProfile {
        /**
         * Returns the same devices whatever connection states are asked for, and reports every
         * device as connected.
         */
        final List<BluetoothDevice> devices;
        Connected(BluetoothDevice... d) { devices = java.util.Arrays.asList(d); }
        public List<BluetoothDevice> getConnectedDevices() { return devices; }
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) { return devices; }
        public int getConnectionState(BluetoothDevice device) { return STATE_CONNECTED; }
        public BluetoothAdapter getAdapter() { return null; }
        public void onServiceConnected(android.os.IBinder service) { }
        public void onServiceDisconnected() { }
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so listing connected Bluetooth devices does not depend
        // on a permission prompt.
        run.app.grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The headset profile reports one device and A2DP reports none, so in both tests the
        // offered Bluetooth list starts with CarKit alone.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, new Connected(device("00:11:22:33:44:55", "CarKit")));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, new Connected());

        run.start();
        run.addBar("Gate", "+15551234567", "Local", null);
        BarListActivity.settings.proximityActivated = true;
        // Stored as a JSON array of [type, name] pairs. The Auto test expects this entry as
        // already selected, although no such device is connected.
        BarListActivity.settings.whitelist = "[[\"Bluetooth\",\"Watch\"]]";
        // The intent the drawer's auto-open item starts is used as the start intent for the
        // settings screen.
        settings = Robolectric.buildActivity(ProximitySettingsActivity.class, run.menuAutoOpen()).setup().get();
    }

    /** The screen as Android starts it, with the phone on the Wi-Fi "HomeNet". */
    static ProximityNetworkSelect start(Intent intent) {
        // The connection info is set on the activity's own WifiManager after the controller exists
        // and before setup(), so it is in place when onCreate runs.
        ActivityController<ProximityNetworkSelect> c = Robolectric.buildActivity(ProximityNetworkSelect.class, intent);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) c.get().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        c.setup();
        // Gives posted work 500 ms to run before the lists are read.
        AppHost.idle(500);
        return c.get();
    }

    ShadowActivity.IntentForResult open(boolean home) {
        (home ? settings.binding.homeChip : settings.binding.autoChip).performClick();
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    static List<String> rows(ProximityNetworkSelect s, int listId) {
        List<String> names = new ArrayList<>();
        ViewGroup list = s.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry is written as "type:name", for example "WiFi:HomeNet", so one string
            // comparison checks both views.
            names.add(((TextView) row.findViewById(R.id.netType)).getText() + ":" + ((TextView) row.findViewById(R.id.netName)).getText());
        }
        return names;
    }

    static void click(ProximityNetworkSelect s, int listId, String name) {
        ViewGroup list = s.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Clicks the action button of every row whose name matches, so two rows with the same
            // name are both clicked.
            if (name.contentEquals(((TextView) row.findViewById(R.id.netName)).getText())) row.findViewById(R.id.netAction).performClick();
        }
    }

    @Test
    public void homeListOffersConnectedNetworksAndSavesTheChoice() {
        ShadowActivity.IntentForResult home = open(true);
        ProximityNetworkSelect s = start(home.intent);
        // Before any choice, the connected Wi-Fi and Bluetooth device are offered and nothing is
        // selected.
        assertEquals(Collections.singletonList("WiFi:HomeNet"), rows(s, R.id.layWifiNetworks));
        assertEquals(Collections.singletonList("Bluetooth:CarKit"), rows(s, R.id.layBluetoothNetworks));
        assertEquals(Collections.emptyList(), rows(s, R.id.laySelectedNetworks));

        click(s, R.id.layWifiNetworks, "HomeNet");
        click(s, R.id.layBluetoothNetworks, "CarKit");
        // Picking moves a row from its offered list to the selected list, kept in click order.
        assertEquals(java.util.Arrays.asList("WiFi:HomeNet", "Bluetooth:CarKit"), rows(s, R.id.laySelectedNetworks));
        assertEquals(Collections.emptyList(), rows(s, R.id.layWifiNetworks));
        click(s, R.id.laySelectedNetworks, "CarKit");          // remove it again
        // Clicking a selected row moves it back to its offered list.
        assertEquals(Collections.singletonList("Bluetooth:CarKit"), rows(s, R.id.layBluetoothNetworks));

        s.findViewById(R.id.acceptBtnNetworkSelect).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        // Only the Wi-Fi entry is left, so the result holds one pair.
        assertEquals("[[\"WiFi\",\"HomeNet\"]]", result.getStringExtra("networkList"));
        // Returning the Home result to the settings screen stores it in blacklist, not whitelist,
        // and leaves the Home chip checked.
        shadowOf(settings).receiveResult(home.intent, Activity.RESULT_OK, result);
        assertEquals("[[\"WiFi\",\"HomeNet\"]]", BarListActivity.settings.blacklist);
        assertTrue(settings.binding.homeChip.isChecked());
    }

    @Test
    public void autoListShowsItsNetworksHidesTheOtherListsAndCancelReturnsNothing() {
        // HomeNet is already a Home network, so the Auto picker must not offer it even though the
        // phone is connected to it.
        BarListActivity.settings.blacklist = "[[\"WiFi\",\"HomeNet\"]]";
        ShadowActivity.IntentForResult auto = open(false);
        ProximityNetworkSelect s = start(auto.intent);
        assertEquals(Collections.singletonList("Bluetooth:Watch"), rows(s, R.id.laySelectedNetworks));
        assertEquals("a Home network is not offered for Auto", Collections.emptyList(), rows(s, R.id.layWifiNetworks));

        // a device that connects while the screen is open
        Intent acl = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "Tracker"));
        // An ACL_CONNECTED broadcast while the picker is open adds the device after CarKit in the
        // offered Bluetooth list.
        RuntimeEnvironment.getApplication().sendBroadcast(acl);
        AppHost.idle(200);
        assertEquals(java.util.Arrays.asList("Bluetooth:CarKit", "Bluetooth:Tracker"), rows(s, R.id.layBluetoothNetworks));

        // Cancel returns RESULT_CANCELED with no list in the result intent.
        s.findViewById(R.id.cancelBtnNetworkSelect).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertFalse(shadowOf(s).getResultIntent().hasExtra("networkList"));
    }
}
