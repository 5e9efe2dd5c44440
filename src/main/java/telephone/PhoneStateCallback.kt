/*
 * Listens to call-state changes and moves a pass's status from "startingCall" to "calling" when
 * the line goes off-hook. When the line returns to idle, it moves the status to "okcomplete",
 * cancels the timer and stops the service. Index 0 drives a MyFirebaseMessagingService and any
 * other index a PhoneCallServiceParse, each keeping this two-step state in its own flags. Both
 * steps check the service's current status, so an idle before off-hook, or a repeated off-hook,
 * writes nothing.
 */
package telephone

import android.app.Service
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.barlist.DefaultUnit
import app.settings.AppLog
import com.syvarel.easybarrier.telephoneparse.MyFirebaseMessagingService
import com.syvarel.easybarrier.telephoneparse.PhoneCallServiceParse

/**
 * index must match the concrete service type, or the cast in onCallStateChanged throws.
 */
class PhoneStateCallback(val service: Service, val index: Int) : PhoneStateListener() {


    override fun onCallStateChanged(state: Int, incomingNumber: String?) {

        when (index) {
            0 -> {
                super.onCallStateChanged(state, incomingNumber)
                AppLog.log("new telephone state " + state + "  " + ((service as MyFirebaseMessagingService).isCallStarted).toString() + " " + (service.isCallFinished).toString() + " " + (service.currentCallState) + "  isParseInitializedOffline = " + DefaultUnit.VALUE.initializedOffline)

                // The isCallStarted flag together with the "startingCall" check lets this step
                // fire only once per call.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK && !(service.isCallStarted) && (service.currentCallState == "startingCall")) {
                    (service.isCallStarted) = true
                    AppLog.log("telephone state calling")
                    val passId = service.passId
                    service.saveStatusToParse(DefaultUnit.VALUE, passId?:"", "calling")
                }

                // Completion needs the earlier off-hook step and a current status of "calling"; an
                // idle state before the call started is ignored.
                if (state == TelephonyManager.CALL_STATE_IDLE && service.isCallStarted && service.currentCallState == "calling") {
                    service.isCallFinished = true
                    AppLog.log("telephone state complete")
                    val passId = service.passId
                    service.saveStatusToParse(DefaultUnit.VALUE, passId?:"", "okcomplete")
                    // The countdown is cancelled before the service stops, so its onFinish does
                    // not run after completion.
                    service.countDownTimer?.cancel()
                    service.stopPhoneCallService(this)
                }

            }
            else -> {
                super.onCallStateChanged(state, incomingNumber)
                AppLog.log("new telephone state " + state + "  " + (service as PhoneCallServiceParse).callAnswered.toString() + " " + (service.callEnded).toString() + " " + (service.callStatus))

                // callAnswered ensures "calling" is written only once per call.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK && !(service.callAnswered) && service.callStatus == "startingCall") {
                    service.callAnswered = true
                    AppLog.log("telephone state calling")
                    service.updatePassStatus(service.pass, "calling", false)
                }

                // Same completion rule as the index 0 branch, kept in callAnswered and callStatus.
                if (state == TelephonyManager.CALL_STATE_IDLE && service.callAnswered && service.callStatus == "calling") {
                    service.callEnded = true
                    AppLog.log("telephone state complete")
                    service.updatePassStatus(service.pass, "okcomplete", false)
                    // The call timer is cancelled before stopCallService, just as in the index 0
                    // branch.
                    service.callTimer?.cancel()
                    service.stopCallService()
                }
            }
        }
    }




}
