/*
 * Carries one status update and delivers it to PhoneCallHelper.updateStatus on its own thread.
 */
package telephone

import app.call.PhoneCallHelper

/**
 * Hands a pass status to the call helper from its own thread. PassCallback uses it for
 * "erPhoneInCall".
 */
class StatusThread(
    val helper: PhoneCallHelper,
    val barId: String,
    val status: String,
    val isFinal: Boolean,
    val isError: Boolean
) : Thread() {
    /**
     * Calling run() instead of start() would deliver on the caller's thread.
     */
    override fun run() {
        helper.updateStatus(barId, status, isFinal, isError)
    }
}
