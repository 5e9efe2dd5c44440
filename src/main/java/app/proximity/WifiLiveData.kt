/*
 * Reports the SSID of the connected Wi-Fi network to a NetworkListConsumer as a list of zero or
 * one entries. updateSsids rebuilds that list from WifiManager's connection info. startListening
 * pushes the current value and then registers a ProximityNetworkCallback for Wi-Fi transport
 * networks. stopListening pushes an empty list and unregisters that callback.
 */
package app.proximity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.settings.AppLog
import java.util.ArrayList
import java.util.regex.Pattern

class WifiLiveData(context: Context, private val listener: NetworkListConsumer) {
    private val wifiManager: WifiManager
    private val connectivityManager: ConnectivityManager
    private val requestBuilder: NetworkRequest.Builder
    private lateinit var connectivityCallback: ProximityNetworkCallback
    var listening = false
        private set
    /**
     * The same list instance is cleared and handed to the listener on every update, so a consumer
     * that keeps it sees later changes.
     */
    private val ssids: ArrayList<String> = ArrayList()
    private var wifiInfo: WifiInfo? = null

    init {
        wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        requestBuilder = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }

    fun updateSsids() {
        ssids.clear()
        wifiInfo = wifiManager.connectionInfo
        // Strip the quotes around the SSID if they exist:
        val ssid = wifiInfo?.ssid
        val trimSsid = if (wifiInfo != null && ssid != null) Pattern.compile("^\"|\"$").matcher(ssid).replaceAll("") else null
        // An SSID is kept only when it does not contain unknown ssid in any letter case and the
        // supplicant state is COMPLETED. For example, "Home" from a completed connection becomes
        // Home.
        if (wifiInfo != null && trimSsid != null && !trimSsid.lowercase().contains("unknown ssid")) {
                if (wifiInfo?.supplicantState?.toString()?.equals("COMPLETED") == true) {
                    ssids.add(trimSsid)
                }
            }
        // The listener is called even when the list is empty.
        listener.onNetworkListUpdated(ssids)
    }

    fun startListening() {
        updateSsids()
        connectivityCallback = ProximityNetworkCallback(this)

        try {
            connectivityManager.registerNetworkCallback(requestBuilder.build(), connectivityCallback)
            // Set only when the callback was registered, so stopListening never unregisters an
            // unregistered callback.
            listening = true
        } catch (e: Exception) {
            AppLog.log("error register connectivity network callback ${e.message}")
        }
        AppLog.log("NetWiFiLiveData start listening")
    }

    fun stopListening() {
        ssids.clear()
        listener.onNetworkListUpdated(ssids)
        // connectivityCallback is lateinit, so calling this before startListening throws.
        connectivityManager.unregisterNetworkCallback(connectivityCallback)
        listening = false
        AppLog.log("NetWiFiLiveData stop listening")
    }

}
