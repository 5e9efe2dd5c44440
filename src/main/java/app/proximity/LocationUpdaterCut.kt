/*
 * Builds a location request from updatePriority and updateInterval, then registers listener for it
 * on looper through one location client. A HeldListener wraps the listener, and
 * RegistrationBuilder pairs it with register and unregister calls under method key 2436.
 * RegisterCall and a RemoteCallAdapter then form the registration and unregistration halves. The
 * pair is posted as message 8 to the API manager's handler together with the manager's current
 * counter. A TaskCompletionSource2, prepared by the manager, reports the outcome to an
 * UpdatesRequestListener.
 */
package app.proximity

// Library parts cut from LocationUpdater.kt: the inlined play-services-location registration
// (FusedLocationProviderClient.requestLocationUpdates internals), replaced there by
// client.requestLocationUpdates(request, listener, looper). Kept verbatim; not compiled.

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
import app.tasks.TaskCompletionSource2
import app.tasks.TaskExecutors

    /**
     * Its apiManager, and that manager's handler, carry the registration built below.
     */
    private val client: LocationClient = LocationClient(context, LocationClient.API, ApiOptionDefaults.NONE, ApiSettings.DEFAULTS)

        /**
         * A negative interval fails here before any request is built; zero is accepted.
         */
        ParseCommon.requireArgument("intervalMillis must be greater than or equal to 0", updateInterval >= 0L)
        /**
         * The interval fills three slots, and the third passes through maxOf(0L, …), which leaves
         * it unchanged because negatives were already rejected.
         */
        val request = LocationRequest(updatePriority, updateInterval, updateInterval,
                maxOf(0L, updateInterval), Long.MAX_VALUE, Long.MAX_VALUE, Int.MAX_VALUE, 0f,
                true, updateInterval, 0, 0, null,
                false, WorkSource(null), null)
            /**
             * Fails before the listener is wrapped, so nothing is held for a null looper.
             */
            ParseCommon.requireNonNull(looper, "invalid null looper")
        val holder = HeldListener(looper, listener, LocationForwarder::class.java.simpleName)
        // registration of the listener with the location service, method key 2436
        val unregisterCall = UnregisterCall(client, holder)
        val registerCall = RemoteCallAdapter(unregisterCall, 12, request)
        val builder = RegistrationBuilder()
        val onSuspended = NoOpCallback.INSTANCE
        builder.register = registerCall
        builder.unregister = unregisterCall
        builder.holder = holder
        builder.methodKey = 2436
        /**
         * The key is checked now and also goes into the unregistration adapter below.
         */
        val key = holder.key
        ParseCommon.requireNonNull(key, "Key must not be null")
        /**
         * Holder and method key are read back from the builder, so RegisterCall gets exactly the
         * values just stored there.
         */
        val registeredHolder = builder.holder
        val methodKey = builder.methodKey
        val registration = RegisterCall(builder, registeredHolder, methodKey)
        val unregistration = RemoteCallAdapter(builder, key)
        // Both keys must be present, so a released listener fails here before anything is queued.
        ParseCommon.requireNonNull(registeredHolder.key, "Listener has already been released.")
        ParseCommon.requireNonNull(unregistration.payload, "Listener has already been released.")
        val manager = client.apiManager
        val completion = TaskCompletionSource2()
        /**
         * The completion source is handed to the manager with the method key before the operation
         * that holds it is built and posted.
         */
        manager.prepareTask(completion, methodKey, client)
        val operation = RegistrationOperation(RegistrationCalls(registration, unregistration, onSuspended), completion)
        val handler = manager.handler
        // Registration is posted to the manager's handler rather than run inline. Its outcome
        // reaches UpdatesRequestListener through the completion task.
        handler.sendMessage(handler.obtainMessage(8, PendingRegistration(operation, manager.counter.get(), client)))
        /**
         * The method returns nothing about the outcome, so only this listener sees whether the
         * posted registration succeeded.
         */
        completion.task.addListener(UpdatesRequestListener())
