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

import checks.ArgumentChecks
import com.google.firebase.FirebaseApp
import storage.StorageRegistry
import urls.UrlParser
import connection.CertificateSource

// Several zero-argument lambdas share this class; kind selects which body runs.
class LazyInitializer(
    @JvmField val source: Any,
    @JvmField val kind: Int) :
    Function0<Any>, Lambda<Any>(0) {

    /**
     * Nothing is cached, so every call repeats its work. A kind 1 call, for example, reads the
     * resource, checks it and looks up the storage again each time.
     */
    override fun invoke(): Any {
        // Kinds above 5 fall through to the session's certificates.
        return when (kind) {
            0->
                p0_2.c(source as ViewModelStoreOwner)
            1 -> {
                val string = (source as BarListActivity).getString(R.string.firebase_storage_url)
                val app = FirebaseApp.getInstance()
                ArgumentChecks.checkArgument("Null is not a valid value for the Firebase Storage URL.", string != null)
                if (!string.lowercase(Locale.getDefault()).startsWith("gs://")) {
                    throw IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.")
                }
                try {
                    // The value of getStorage is the result of the kind 1 branch, and so of
                    // invoke.
                    StorageRegistry.getStorage(app, UrlParser.parse(string))
                } catch (e: UnsupportedEncodingException) {
                    // An encoding failure is logged with the URL, then rethrown as
                    // IllegalArgumentException.
                    Log.e("FirebaseStorage", "Unable to parse url:$string", e)
                    // The new exception carries no cause, so the underlying encoding error is kept
                    // only in the log line above.
                    throw IllegalArgumentException("The storage Uri could not be parsed.")
                }
            }
            // Kinds 2 and 3 share the getter, which chooses the owning service class by kind.
            2 -> alarmManager
            3 -> alarmManager
            // Kind 4 returns source itself as the list, kind 5 calls source as a function, and the
            // getter's own when chooses between them and the session path.
            4 -> certificates
            5 -> certificates
            else -> certificates
        }

    }

    /**
     * getSystemService is called on every access, so no AlarmManager is kept between calls.
     */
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
    /**
     * The casts to List<X509Certificate> are unchecked because of generic erasure. A list holding
     * another element type is not rejected here and fails only when an element is read as a
     * certificate.
     */
    val certificates: List<X509Certificate> get() {
        return when (kind) {
            4 -> source as List<X509Certificate>
            5 -> {
                try {
                    (source as Function0<*>).invoke() as List<X509Certificate>
                } catch (error: SSLPeerUnverifiedException) {
                    // An unverified peer yields an empty list instead of propagating the
                    // exception.
                    emptyList()
                }
            } else -> {
            // Throws NullPointerException when no session is present; each peer certificate must
            // be an X509Certificate.
            val session = (source as CertificateSource).session!!
            (session.peerCertificates() as Iterable<Certificate>)
                    .map({ it as X509Certificate })
            }
        }
    }
}
