package com.syvarel.easybarrier.geopoint;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.proximity.BluetoothListCallback;
import app.proximity.NetworkListTypeToken;
import app.proximity.NetworkSelectClickListener;
import app.proximity.NetworkUpdateHandler;
import app.proximity.PermissionResultListener;
import app.proximity.WifiListCallback;
import app.proximity.WifiLiveData;
import app.settings.AppLog;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.syvarel.easybarrier.R;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import ui.click.ClickListenerAdapter;

/**
 * Picks the networks of one proximity list: "Home" (the blacklist: auto-open is off while one of
 * them is connected) or "Auto" (the whitelist: auto-open needs one of them). Extras:
 * ProximityNetworkLinkType ("Home"/"Auto"), networkList (JSON of [type, name] pairs, type "WiFi"
 * or "Bluetooth") and networkListOpposite (the other list, whose networks are not offered here).
 * The screen lists the chosen networks (with remove) and the Wi-Fi and Bluetooth devices connected
 * now (with add). Save returns RESULT_OK with the chosen list as JSON extra "networkList" (none when
 * empty); cancel returns RESULT_CANCELED.
 */
public final class ProximityNetworkSelect extends AppCompatActivity {
    /** Read by the listeners of this screen; it carries no value of its own. */
    public static final int REQUEST_CODE = 0;
    public ArrayList<String[]> selectedNetworks = new ArrayList<>();
    /** The other list's networks */
    public ArrayList<String[]> maxNetworks = new ArrayList<>();
    /** Names of the Wi-Fi network(s) connected now */
    public ArrayList<String> wifiNetworks = new ArrayList<>();
    /** Names of the Bluetooth devices connected now */
    public ArrayList<String> bluetoothNetworks = new ArrayList<>();
    /** "Home" or "Auto" */
    public String selectedMode = "";
    public BluetoothLiveData scanner;
    public WifiLiveData wifiWatcher;
    /** Remove handler of the chosen rows */
    public Function2 onUpdate;

    /** True when list holds an entry of the same type and name. */
    public static boolean containsEntry(ArrayList<String[]> list, String[] entry) {
        for (String[] item : list) {
            if (item[0].equals(entry[0]) && item[1].equals(entry[1])) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<String[]> readList(String json) {
        ArrayList<String[]> list = null;
        if (json != null && json.length() > 0) {
            list = new Gson().fromJson(json, new NetworkListTypeToken().getType());
        }
        return list != null ? list : new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_proximity_network_select);
        AppLog.init(this);
        String type = getIntent().getStringExtra("ProximityNetworkLinkType");
        selectedMode = type != null ? type : "";
        selectedNetworks = readList(getIntent().getStringExtra("networkList"));
        maxNetworks = readList(getIntent().getStringExtra("networkListOpposite"));
        ((TextView) findViewById(R.id.textNetworkSelectHeader)).setText("Home".equals(selectedMode)
                ? R.string.networkselect_title_home : R.string.networkselect_title_auto);
        onUpdate = new NetworkUpdateHandler(this, this, 1);
        refreshList(this, selectedNetworks, onUpdate);
        findViewById(R.id.acceptBtnNetworkSelect).setOnClickListener(new NetworkSelectClickListener(this, 0));
        findViewById(R.id.cancelBtnNetworkSelect).setOnClickListener(new NetworkSelectClickListener(this, 1));
        wifiWatcher = new WifiLiveData(this, new WifiListCallback(this, this));
        wifiWatcher.startListening();
        // From Android 12 the connected devices need BLUETOOTH_CONNECT; the listener starts the
        // scanner once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Dexter.withActivity(this).withPermissions("android.permission.BLUETOOTH_CONNECT")
                    .withListener(new PermissionResultListener(this, this, 1)).check();
        } else {
            scanner = new BluetoothLiveData(this, new BluetoothListCallback(this, this));
            scanner.startListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wifiWatcher.getListening()) wifiWatcher.stopListening();
        if (scanner != null && scanner.listening) {
            scanner.stopListening();
        }
    }

    /**
     * Rebuilds the rows of one source ("WiFi" or "Bluetooth"): each network connected now that is
     * neither chosen nor in the other list, with an add button.
     */
    public void saveNetworks(Context context, ArrayList<String> names, String type,
            ArrayList<String[]> selected, String linkType, ArrayList<String[]> opposite) {
        LinearLayout list = findViewById("WiFi".equals(type) ? R.id.layWifiNetworks : R.id.layBluetoothNetworks);
        list.removeAllViews();
        NetworkUpdateHandler onAdd = new NetworkUpdateHandler(this, context, 0);
        for (String name : names) {
            String[] entry = new String[]{type, name};
            if (!containsEntry(selected, entry) && !containsEntry(opposite, entry)) {
                addRow(context, list, type, name, onAdd, R.drawable.ic_add_24px);
            }
        }
    }

    /** Rebuilds the rows of the chosen networks, each with a remove button. */
    public void refreshList(Context context, ArrayList<String[]> selected, Function2 onRemove) {
        LinearLayout list = findViewById(R.id.laySelectedNetworks);
        list.removeAllViews();
        for (String[] entry : selected) {
            addRow(context, list, entry[0], entry[1], onRemove, R.drawable.btn_remove);
        }
    }

    private void addRow(Context context, LinearLayout list, String type, String name, Function2 handler, int icon) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_network_select, list, false);
        ((TextView) row.findViewById(R.id.netType)).setText(type);
        ((TextView) row.findViewById(R.id.netName)).setText(name);
        ImageButton action = row.findViewById(R.id.netAction);
        action.setImageResource(icon);
        action.setOnClickListener(new ClickListenerAdapter(handler, 3, type));
        list.addView(row);
    }
}
