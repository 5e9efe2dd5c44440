/*
 * Writes each log message to Logcat and to a bounded in-memory list, under the list's own lock. It
 * also detects night mode and starts ProximityService in the foreground. getParam takes the text
 * after the first '?' (the whole string if there is none) and splits it on '&', then on the first
 * '=' only. So "a=b=c" gives "b=c" for key a, the first match wins, and nothing is
 * percent-decoded.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import app.proximity.ProximityUtils
import com.syvarel.easybarrier.geopoint.ProximityService

/**
 * App-wide helpers: the debug log (Logcat tag "mylogs", recent lines kept for the support mail),
 * activity setup, link parameters and the proximity service start.
 */
object AppLog {

    /** The most recent log lines, oldest first; the support mail sends them. */
    @JvmField
    val logEntries: MutableList<String> = ArrayList()

    private const val MAX_ENTRIES = 500

    @JvmStatic
    fun log(message: String) {
        Log.d("mylogs", message)
        synchronized(logEntries) {
            logEntries.add(message)
            // One trim per call is enough because each call adds one entry: the 501st message
            // removes the oldest, leaving 500.
            if (logEntries.size > MAX_ENTRIES) logEntries.removeAt(0)
        }
    }

    /** Per-activity setup, called right after setContentView. Nothing is needed here yet. */
    @JvmStatic
    fun init(activity: Activity) {
    }

    /** True when the night (dark) theme is in effect for this context. */
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * The value of parameter [key] in a link ("https://host/path?code=1234") or in a bare
     * parameter string ("utm_source=x&barriercode=1234"), or null when it is absent.
     */
    @JvmStatic
    fun getParam(url: String, key: String): String? =
        url.substringAfter('?').split('&')
            .map { it.split('=', limit = 2) }
            .firstOrNull { it.size == 2 && it[0] == key }
            ?.get(1)

    /** Starts the proximity service in the foreground. */
    @JvmStatic
    fun startService(context: Context) {
        ProximityUtils.startForegroundServiceCompat(context, Intent(context, ProximityService::class.java))
    }
}

/** Logs the message built by [message]. */
inline fun logLazy(message: () -> String) {
    // message() runs once on every call, so the text is always built.
    AppLog.log(message())
}
