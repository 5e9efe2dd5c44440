/*
 * Keeps fused location updates set to match the app's current mode, and turns them off on request.
 * updateLocationRequest picks an interval and a priority and compares them with the last pair it
 * applied. Only when the pair changes does it call reinitLocationUpdates, which removes the
 * previous LocationForwarder before requestLocationUpdates registers a fresh one on the main
 * looper. stopLocationUpdates clears the remembered pair, so the next call with updates on always
 * registers again. callback, started and callbackHash are shared by these methods and follow the
 * forwarder that was last registered.
 */
package app.proximity

import android.content.Context
import android.location.Location
import android.os.Looper
import app.settings.AppLog
import app.ui.AppPreferences
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors

class LocationUpdater(context: Context, @JvmField val logger: AppPreferences?, private val intervals: List<*>?) {

    @JvmField
    var callback: LocationForwarder? = null
    private var priority = com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
    /**
     * This is the pair last sent to the client. Null means nothing is applied, so the next
     * comparison in updateLocationRequest always finds a change.
     */
    private var lastInterval: Long? = null
    private var lastPriority: Int? = null
    var intervalMillis: Long = 1000
    var callbackHash: Int = 0
    private var started: Boolean = false
    @JvmField
    var onLocation: ((Location) -> Unit)? = null
    private val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Fast mode wins over normal mode, and normal wins over approximate. If none is set, the
     * previous interval and priority stay. In normal mode, gear indexes intervals,
     * which holds seconds. For example, an entry of 30 gives 30000 ms. From a count of 6 on,
     * priority drops to low power.
     */
    fun updateLocationRequest(updatesOn: Boolean, charging: Boolean, alltimeMode: Boolean,
                              passiveMode: Boolean, gear: Int) {
        if (updatesOn) {
            if (charging) {
                intervalMillis = 800
                priority = com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
            } else if (alltimeMode) {
                // Example: with intervals = [5, 15, ...], gear 1 gives 15000 ms at balanced
                // priority, and gear 7 gives low power. A null list gives 1000 ms. A gear outside
                // the list's indices throws IndexOutOfBoundsException.
                intervalMillis = if (intervals != null) (intervals[gear] as Number).toInt() * 1000L else 1000L
                priority = if (gear < 6) com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                else com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
            } else if (passiveMode) {
                intervalMillis = 1000
                priority = com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER
            }
            // A null is read as -1, so after construction or stopLocationUpdates any chosen pair
            // counts as new. An unchanged pair leaves the current registration alone.
            if (lastInterval ?: -1L != intervalMillis || lastPriority ?: -1 != priority) {
                lastInterval = intervalMillis
                lastPriority = priority
                logger?.logAppEvent("Loc init type=$priority, interval=$intervalMillis ($gear)")
                started = false
                // предыдущий удаляю, перезапускаю
                reinitLocationUpdates(priority, intervalMillis)
                started = true
            }
        } else {
            stopLocationUpdates()
        }
    }

    private fun reinitLocationUpdates(updatePriority: Int, updateInterval: Long) {
        AppLog.log("getlocation reinitlocationupdates")
        // The new request runs on the main thread only after the old forwarder's removal
        // completes.
        if (callback != null) {
            val removal = client.removeLocationUpdates(callback!!)
            removal.addOnCompleteListener(TaskExecutors.MAIN_THREAD) { requestLocationUpdates(updatePriority, updateInterval) }
        } else {
            requestLocationUpdates(updatePriority, updateInterval)
        }
    }

    fun requestLocationUpdates(updatePriority: Int, updateInterval: Long) {
        // Each call builds a new forwarder, and callbackHash records its hash code.
        callback = LocationForwarder(this)
        callbackHash = callback.hashCode()
        logger?.logAppEvent("add listener " + (callback?.hashCode() ?: 0))
        // A negative interval is rejected with IllegalArgumentException. The priority check below
        // does the same for any value other than the four accepted constants.
        Preconditions.checkArgument(updateInterval >= 0L, "intervalMillis must be greater than or equal to 0")
        val validPriority = updatePriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                || updatePriority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                || updatePriority == LocationRequest.PRIORITY_LOW_POWER
                || updatePriority == LocationRequest.PRIORITY_NO_POWER
        if (!validPriority) {
            throw IllegalArgumentException(String.format("priority %d must be a Priority.PRIORITY_* constant", updatePriority))
        }
        val request = LocationRequest.Builder(updatePriority, updateInterval).build()
        val listener = callback as LocationCallback
        // The main looper comes first. The current thread's looper is the fallback, and a null
        // there fails the check.
        var looper: Looper? = Looper.getMainLooper()
        if (looper == null) {
            looper = Looper.myLooper()
            Preconditions.checkNotNull(looper, "invalid null looper")
        }
        client.requestLocationUpdates(request, listener, looper!!)
    }

    fun stopLocationUpdates() {
        AppLog.log("getlocation stopLocationUpdates")
        lastInterval = null
        lastPriority = null
        // Removal happens only when a request was issued and a forwarder exists. The callback
        // reference itself is kept.
        if (started) {
            if (callback != null) {
                client.removeLocationUpdates(callback!!)
                logger?.logAppEvent("Loc stop")
            }
        }
        started = false
        callbackHash = 0
    }
}
