package androidx.lifecycle

import android.app.AlarmManager
import android.content.Context
import android.util.Log

import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.fcmkeepalive.FcmKeepAlive
import com.syvarel.easybarrier.fcmkeepalive.FcmKeepAlive2

import java.io.UnsupportedEncodingException
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Locale

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.jvm.internal.Lambda


// Several zero-argument lambdas share this class; kind selects which body runs.
class q0_2(
    @JvmField val source: Any,
    @JvmField val kind: Int) :
    Function0<Any>, Lambda<Any>(0) {

    override fun invoke(): Any {
        // Kinds other than 2 and 3 are the library's certificate lambdas.
        return when (kind) {
            2 -> alarmManager
            3 -> alarmManager
            4 -> certificates
            5 -> certificates
            else -> certificates
        }

    }

    val alarmManager: AlarmManager get() {
        return when (kind) {
            // Kind 2 expects FcmKeepAlive; every other kind is cast to FcmKeepAlive2, so a
            // mismatched source throws ClassCastException.
            2 -> {
                val systemService = (source as FcmKeepAlive).getSystemService(Context.ALARM_SERVICE)
                systemService as AlarmManager
            } else -> {
                val systemService = (source as FcmKeepAlive2).getSystemService(Context.ALARM_SERVICE)
                systemService as AlarmManager
            }
        }
    }
    val certificates: List<X509Certificate> get() {
        return when (kind) {
            4 -> source as List<X509Certificate>
            else -> {
                try {
                    (source as Function0<*>).invoke() as List<X509Certificate>
                } catch (error: SSLPeerUnverifiedException) {
                    // An unverified peer yields an empty list instead of propagating the
                    // exception.
                    emptyList()
                }
            }
        }
    }
}
