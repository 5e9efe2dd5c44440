/*
 * Runs a one-shot timeout for a phone-call pass; the interval equals the total, so only the finish
 * matters. One constructor serves the telephony service with 18 seconds and the other the
 * messaging service with 32 seconds. kind records which constructor was used, so onFinish can cast
 * service and data back. It then marks the pass "ertimeout" and stops that service's call
 * handling.
 */
package telephone

import android.app.Service
import android.os.CountDownTimer
import app.livesync.ParseCommon
import com.syvarel.easybarrier.telephoneparse.MyFirebaseMessagingService
import com.syvarel.easybarrier.telephoneparse.Pass
import com.syvarel.easybarrier.telephoneparse.PhoneCallServiceParse

class PassTimer : CountDownTimer {

    /**
     * 1 means the telephony service and 0 the messaging service; onFinish branches on this value.
     */
    val kind: Int
    val service: Service
    val data: Any
    val passId:String?

    // telephony service
    constructor(
        parse: PhoneCallServiceParse,
        pass: Pass,
        passJson: String?
    ) : super(18_000, 18_000) {
        kind = 1
        this.service = parse
        this.data = pass
        // Here passId holds passJson.
        this.passId= passJson
    }

    // firebase messaging service
    constructor(
        service: MyFirebaseMessagingService,
        parseLocal: ParseCommon,
        passId: String?
    ) : super(32_000, 32_000) {
        kind = 0
        this.service = service
        this.data = parseLocal
        // onFinish passes passId to saveStatusToParse, or "" if
        // it is null.
        this.passId= passId
    }

    override fun onFinish() {
        if (kind == 1) {
            val parse = service as PhoneCallServiceParse
            val pass = data as Pass
            parse.updatePassStatus(pass, "ertimeout", false)
            parse.stopCallService()
        } else {
            val fcm = service as MyFirebaseMessagingService
            // A null passId is saved as an empty id.
            fcm.saveStatusToParse(data as ParseCommon, passId?:"", "ertimeout")
            fcm.stopPhoneCallService(fcm.phoneStateListener)
        }
    }

    /**
     * Left empty; only onFinish has an effect.
     */
    override fun onTick(l: Long) {

    }


}
