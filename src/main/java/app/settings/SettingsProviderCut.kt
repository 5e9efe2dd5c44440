// Library parts cut from SettingsProvider.kt (Crashlytics settings JSON transform, Gson ObjectConstructor,
// OkHttp CipherSuite/TlsVersion lookups, DynamiteModule version policy), moved here verbatim; out of the build.
package app.settings
import app.cache.SettingsCache
import app.checks.HeaderChecks
import app.config.ProviderConfig
import app.expiry.SettingsExpiry
import app.features.SettingsFeatures
import app.listeners.SettingsListener
import app.model.AppSettings
import app.model.SettingsCacheEntry
import app.versions.VersionComparison
import com.google.gson.internal.ObjectConstructor
import app.headers.i_2
import app.headers.k0_2
import org.json.JSONObject
/**
 * variant selects what construct, compareVersions and toString do; it is public and mutable, so a
 * later change switches later calls too.
 */
class SettingsProvider(
    @JvmField var variant: Int,
) : SettingsSource, SettingsCache, SettingsListener, ObjectConstructor<Any> {
    // the second argument only tells this constructor apart from the primary one
    constructor(variant: Int, tag: Int) : this(
        when (variant) {
            // Any variant outside this list becomes 14, so 18 (the toString special case) is
            // reachable only through the primary constructor.
            15, 16, 17, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29 -> variant
            else -> 14
        }
    )

    /**
     * Sets variant 4; together with 5 and 6 below, it reaches only the default branches of
     * construct, compareVersions and toString.
     */
    constructor(config: ProviderConfig) : this(4)

    constructor() : this(5)

    constructor(source: Any?) : this(6)

    override fun parseSettings(checks: HeaderChecks, json: JSONObject): AppSettings {
            val isNew: Boolean
            val settingsVersion = json.optInt("settings_version", 0)
            // In seconds; 3600 applies when cache_duration is absent or not a number.
            val cacheDuration = json.optInt("cache_duration", 3600)
            // getJSONObject and getString throw JSONException when the key is absent, so fabric,
            // app, features, app.status and both fabric ids must be present.
            val fabric = json.getJSONObject("fabric")
            val app = json.getJSONObject("app")

            isNew = "new" == app.getString("status")

            val bundleId = fabric.getString("bundle_id")
            // Only read so that a missing org_id fails parsing.
            fabric.getString("org_id")

            if (!isNew) {
                String.format(
                    Locale.US, "https://update.crashlytics.com/spi/v1/platforms/android/apps/%s", bundleId
                )
            }

            String.format(
                Locale.US,
                "https://reports.crashlytics.com/spi/v1/platforms/android/apps/%s/reports",
                bundleId
            )
            String.format(
                Locale.US, "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/%s/minidumps", bundleId
            )

            val updateRequired = app.optBoolean("update_required", false)
            val reportUploadVariant = app.optInt("report_upload_variant", 0)
            val nativeReportUploadVariant = app.optInt("native_report_upload_variant", 0)

            val appBriefing = SettingsCacheEntry()
            val appIcon = SettingsExpiry(8)

            val featuresJson = json.getJSONObject("features")
            // An absent collect_reports counts as true.
            val collectReports = featuresJson.optBoolean("collect_reports", true)
            val features = SettingsFeatures(collectReports)

            // An absolute expires_at wins over cache_duration.
            val expiresAt: Long = if (json.has("expires_at")) {
                // Used as given with no unit conversion; a present but non-numeric value gives 0.
                json.optLong("expires_at")
            } else with(checks) {
                // Example: cache_duration 3600 gives 3,600,000 ms, so the settings expire one hour
                // after this parse; the 1000L keeps the product in Long.
                cacheDuration * 1000L + System.currentTimeMillis()
            }

            return AppSettings(
                expiresAt, appBriefing, appIcon, features
            )
        }

    override fun onStart() {}

    override fun getDescription(): String? {
        return null
    }

    override fun onEvent(event: String, timestamp: Long) {}

    /**
     * Synchronized so the lookup and the put on i_2.d cannot interleave within one instance.
     */
    @Synchronized
    fun getCipherSuite(javaName: String): i_2? {
        // A name already stored returns at once with no write.
        var result = i_2.d[javaName]
        if (result == null) {
            // the same suite may already be known under the other prefix
            val cipherSuiteString = when {
                // For example, "TLS_X" is retried as "SSL_X", and the reverse.
                javaName.startsWith("TLS_") -> "SSL_" + javaName.substring(4)
                // substring(4) drops exactly the four-character prefix and keeps the rest.
                javaName.startsWith("SSL_") -> "TLS_" + javaName.substring(4)
                else -> javaName
            }
            // A name with neither prefix is looked up again unchanged, so it falls through to a
            // new entry.
            result = i_2.d[cipherSuiteString]
            if (result == null) {
                // A new entry keeps the requested name, not the swapped one.
                result = i_2(javaName)
            }
            // Stored under the requested name even when found under the other prefix, so the next
            // call hits directly.
            i_2.d[javaName] = result
        }
        // Never null: the result was either found or freshly created and stored.
        return result
    }

    /**
     * Each call returns a new empty collection: variant 11 an insertion-ordered set, 12 a sorted
     * concurrent map, every other variant an insertion-ordered map.
     */
    override fun construct(): Any {
        return when (variant) {
            11 -> LinkedHashSet<Any>()
            // Keys must be mutually comparable and non-null here.
            12 -> ConcurrentSkipListMap<Any, Any>()
            else -> LinkedHashMap<Any, Any>()
        }
    }

    /**
     * listeners must be non-null; `!!` throws otherwise.
     */
    override fun compareVersions(context: Context, packageName: String, listeners: DefaultListeners?): VersionComparison {
        // Stays 0 only when every result read in the chosen branch is 0.
        var result = 0
        val comparison = VersionComparison()
        when (variant) {
            // Example: bound 0 and exact 3 give -1, bound 0 and exact 0 give 0, and bound 5 gives
            // 1 without asking exact.
            0 -> {
                comparison.secondResult = listeners!!.compareBound(context, packageName, true)
                // A nonzero bound result returns 1 without calling compareExact, so firstResult
                // keeps its default.
                result = if (comparison.secondResult != 0) {
                    1
                } else {
                    comparison.firstResult = listeners.compareExact(context, packageName)
                    if (comparison.firstResult == 0) 0 else -1
                }
            }
            // Both comparisons always run here, exact first. Example: exact 0 and bound 3 give 1,
            // exact 3 and bound 0 give -1.
            1 -> {
                comparison.firstResult = listeners!!.compareExact(context, packageName)
                comparison.secondResult = listeners.compareBound(context, packageName, true)
                result =
                    if ((comparison.firstResult != 0) || (comparison.secondResult != 0)) {
                        when {
                            // Equal nonzero results give -1 here but 1 in the default branch. With
                            // both at 2, variant 1 returns -1 and the others return 1.
                            comparison.firstResult < comparison.secondResult -> 1
                            else -> -1
                        }
                    } else 0
            }
            else -> {
                comparison.firstResult = listeners!!.compareExact(context, packageName)
                if (comparison.firstResult != 0) {
                    // The third argument is false only when the exact comparison was nonzero.
                    comparison.secondResult = listeners.compareBound(context, packageName, false)
                } else {
                    comparison.secondResult = listeners.compareBound(context, packageName, true)
                }
                // Example: exact 2 and bound 1 give -1, exact 1 and bound 2 give 1, and exact 0
                // and bound 4 give 1.
                result =
                    if (comparison.firstResult != 0 || comparison.secondResult != 0) {
                        when {
                            comparison.secondResult < comparison.firstResult -> -1
                            else -> 1
                        }
                    } else 0
            }
        }
        // The raw results stay on the returned object beside the combined one.
        comparison.result = result
        return comparison
    }
    override fun toString(): String {
        return when (variant) {
            18 -> "service config is unused"
            else -> super.toString()
        }
    }
    companion object {
        /**
         * Unlike getCipherSuite, it neither checks either prefix nor takes the instance lock, so
         * each call yields a new i_2.
         */
        @JvmStatic
        fun newCipherSuite(provider: SettingsProvider?, javaName: String): i_2 {
            // Always replaces any cached entry for javaName.
            return i_2(javaName).also { i_2.d[javaName] = it }
        }

        /**
         * Matching is case-sensitive, so "tlsv1.2" or a name with spaces also throws.
         */
        @JvmStatic
        fun tlsVersionFromJavaName(javaName: String): k0_2 {
            // Only these exact strings are accepted. "TLSv1" maps to 1.0, and "TLSv1.0" throws.
            return when (javaName) {
                "TLSv1.3" -> k0_2.TLS_1_3
                "TLSv1.2" -> k0_2.TLS_1_2
                "TLSv1.1" -> k0_2.TLS_1_1
                "TLSv1" -> k0_2.TLS_1_0
                "SSLv3" -> k0_2.SSL_3_0
                else -> throw IllegalArgumentException("Unexpected TLS version: " + javaName)
            }
        }

    }
}
