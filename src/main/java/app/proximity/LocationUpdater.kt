package app.proximity

import android.content.Context
import android.os.Looper
import android.os.WorkSource
import app.common.RemoteCallAdapter
import app.data.DataListener
import app.gmsapi.ApiOptionDefaults
import app.gmsapi.ApiSettings
import app.listeners.UpdatesRequestListener
import app.livesync.ParseCommon
import app.locationapi.LocationClient
import app.proximity2.HeldListener
import app.proximity2.NoOpCallback
import app.proximity2.PendingRegistration
import app.proximity2.RegisterCall
import app.proximity2.RegistrationBuilder
import app.proximity2.RegistrationCalls
import app.proximity2.RegistrationOperation
import app.regcall.UnregisterCall
import app.settings.AppLog
import app.tasks.TaskCompletionSource2
import app.tasks.TaskExecutors
import app.ui.AppPreferences
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest

/**
 * Keeps one location callback registered and re-registers it only when the derived interval or
 * priority changes.
 */
class LocationUpdater(context: Context, private val logger: AppPreferences?, private val intervals: List<*>?) {

    var callback: ServiceHolder? = null
    private var priority = com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
    private var lastInterval: Long? = null
    private var lastPriority: Int? = null
    var intervalMillis: Long = 1000
    var callbackHash: Int = 0
    private var started: Boolean = false
    var settingsClient: DataListener? = null
    private val client: LocationClient = LocationClient(context, LocationClient.API, ApiOptionDefaults.NONE, ApiSettings.DEFAULTS)

    /**
     * Fast mode wins over normal mode, and normal wins over approximate. If none is set, the
     * previous interval and priority stay. In normal mode, cellIdenticalCount indexes intervals,
     * which holds seconds. For example, an entry of 30 gives 30000 ms. From a count of 6 on,
     * priority drops to low power.
     */
    fun updateLocationRequest(gpsEnabled: Boolean, cellFastLocationEnabled: Boolean, cellNormalLocationEnabled: Boolean,
                              approximateLocationEnabled: Boolean, cellIdenticalCount: Int) {
        if (gpsEnabled) {
            if (cellFastLocationEnabled) {
                intervalMillis = 800
                priority = com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
            } else if (cellNormalLocationEnabled) {
                intervalMillis = if (intervals != null) (intervals[cellIdenticalCount] as Number).toInt() * 1000L else 1000L
                priority = if (cellIdenticalCount < 6) com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                else com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
            } else if (approximateLocationEnabled) {
                intervalMillis = 1000
                priority = com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER
            }
            // A null last value counts as -1. stopLocationUpdates clears both values, so the first
            // call after a stop always re-registers.
            if (lastInterval ?: -1L != intervalMillis || lastPriority ?: -1 != priority) {
                lastInterval = intervalMillis
                lastPriority = priority
                logger?.logAppEvent("Loc init type=$priority, interval=$intervalMillis ($cellIdenticalCount)")
                started = false
                // предыдущий удаляю, перезапускаю
                reinitLocationUpdates(priority, intervalMillis)
                // Removal and registration finish asynchronously, so started becomes true before
                // the new callback is live.
                started = true
            }
        } else {
            stopLocationUpdates()
        }
    }

    private fun reinitLocationUpdates(updatePriority: Int, updateInterval: Long) {
        AppLog.log("getlocation reinitlocationupdates")
        // The old callback is removed first. The new request is issued from the removal task's
        // completion.
        if (callback != null) {
            val removal = client.removeUpdates(callback!!)
            removal.addListener { requestLocationUpdates(updatePriority, updateInterval) }
            removal.addListenerOn(TaskExecutors.mainThreadExecutor) { requestLocationUpdates(updatePriority, updateInterval) }
        } else {
            requestLocationUpdates(updatePriority, updateInterval)
        }
    }

    private fun requestLocationUpdates(updatePriority: Int, updateInterval: Long) {
        // A fresh callback is created per request. callbackHash tracks the current one and is
        // reset to 0 on stop.
        callback = ServiceHolder(this)
        callbackHash = callback.hashCode()
        logger?.logAppEvent("add listener " + (callback?.hashCode() ?: 0))
        // A negative interval, or a priority outside the four constants, throws
        // IllegalArgumentException.
        ParseCommon.requireArgument("intervalMillis must be greater than or equal to 0", updateInterval >= 0L)
        val validPriority = updatePriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                || updatePriority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                || updatePriority == LocationRequest.PRIORITY_LOW_POWER
                || updatePriority == LocationRequest.PRIORITY_NO_POWER
        if (!validPriority) {
            throw IllegalArgumentException(String.format("priority %d must be a Priority.PRIORITY_* constant", updatePriority))
        }
        val request = LocationRequest(updatePriority, updateInterval, updateInterval,
                maxOf(0L, updateInterval), Long.MAX_VALUE, Long.MAX_VALUE, Int.MAX_VALUE, 0f,
                true, updateInterval, 0, 0, null,
                false, WorkSource(null), null)
        val listener = callback as LocationCallback
        // Updates go to the main looper. The current thread's looper is only a fallback, and a
        // null looper there fails the check.
        var looper: Looper? = Looper.getMainLooper()
        if (looper == null) {
            looper = Looper.myLooper()
            ParseCommon.requireNonNull(looper, "invalid null looper")
        }
        val holder = HeldListener(looper, listener, ServiceHolder::class.java.simpleName)
        // registration of the listener with the location service, method key 2436
        val unregisterCall = UnregisterCall(client, holder)
        val registerCall = RemoteCallAdapter(unregisterCall, 12, request)
        val builder = RegistrationBuilder()
        val onSuspended = NoOpCallback.INSTANCE
        builder.register = registerCall
        builder.unregister = unregisterCall
        builder.holder = holder
        builder.methodKey = 2436
        val key = holder.key
        ParseCommon.requireNonNull(key, "Key must not be null")
        val registeredHolder = builder.holder
        val methodKey = builder.methodKey
        val registration = RegisterCall(builder, registeredHolder, methodKey)
        val unregistration = RemoteCallAdapter(builder, key)
        // Both keys must be present, so a released listener fails here before anything is queued.
        ParseCommon.requireNonNull(registeredHolder.key, "Listener has already been released.")
        ParseCommon.requireNonNull(unregistration.payload, "Listener has already been released.")
        val manager = client.apiManager
        val completion = TaskCompletionSource2()
        manager.prepareTask(completion, methodKey, client)
        val operation = RegistrationOperation(RegistrationCalls(registration, unregistration, onSuspended), completion)
        val handler = manager.handler
        // Registration is posted to the manager's handler rather than run inline. Its outcome
        // reaches UpdatesRequestListener through the completion task.
        handler.sendMessage(handler.obtainMessage(8, PendingRegistration(operation, manager.counter.get(), client)))
        completion.task.addListener(UpdatesRequestListener())
    }

    /**
     * This clears the last interval and priority, so the next updateLocationRequest re-registers.
     * removeUpdates runs only while started.
     */
    fun stopLocationUpdates() {
        AppLog.log("getlocation stopLocationUpdates")
        lastInterval = null
        lastPriority = null
        if (started) {
            if (callback != null) {
                client.removeUpdates(callback!!)
                logger?.logAppEvent("Loc stop")
            }
        }
        started = false
        callbackHash = 0
    }
}
