/*
 * Converts single values between Parse SDK types and the plain number and map forms used
 * elsewhere, with kind choosing the branch in invoke. Each branch casts its argument to the type
 * it expects, so a wrong input type throws ClassCastException. Kinds 1 and 10 look up an id
 * through fetchObject. Any kind outside 0 to 10 passes a DbEvent to acknowledge. The companion
 * object keeps one shared instance per kind.
 */
package app.livesync

import app.settings.AppLog
import com.google.gson.internal.LinkedTreeMap
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.Date
import kotlin.jvm.internal.Lambda

class ParseValueConverter(val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // ParseObject to its object id
                val source = p1 as ParseObject
                // Kinds 0 and 2 perform the same conversion.
                val objectId: String = source.objectId
                objectId
            }

            1 -> fetchObject(p1 as String)

            2 -> {
                // ParseObject to its object id
                val objectId: String = (p1 as ParseObject).objectId
                objectId
            }

            3 -> {
                // Date to a seconds/nanoseconds map
                val date = p1 as Date
                LinkedTreeMap<String, Any>(true).apply {
                    // For 1,234,567 ms this stores seconds 1234.0 and nanoseconds 567,000,000.0;
                    // before 1970 both parts come out negative, which kind 7 adds back correctly.
                    put("seconds", (date.time / 1000L).toDouble())
                    put("nanoseconds", (date.time % 1000L * 1000000L).toDouble())
                }
            }

            4 -> {
                // Double to Float
                (p1 as Number).toDouble().toFloat()
            }

            // Double.toInt truncates toward zero and saturates, so 2.9 becomes 2 and values past
            // the Int range clamp to its limits.
            5 -> {
                // Double to Int
                (p1 as Number).toDouble().toInt()
            }

            6 -> {
                // Double to Long
                (p1 as Number).toDouble().toLong()
            }

            7 -> {
                val map = p1 as LinkedTreeMap<*, *>
                // Both keys must hold Double values; a missing key gives null and the cast throws.
                val seconds = map["seconds"] as Double
                val nanoseconds = map["nanoseconds"] as Double

                // Seconds 1234.0 and nanoseconds 567,000,000.0 give 1,234,000 + 567 = 1,234,567.0
                // ms; toLong drops any sub-millisecond fraction.
                val timestampMs = (seconds * 1000) + (nanoseconds / 1e6)

                Date(timestampMs.toLong())
            }

            8 -> {
                // Map to GeoPoint
                val map = p1 as LinkedTreeMap<*, *>
                val latitude = map["latitude"] as Double
                val longitude = map["longitude"] as Double
                ParseGeoPoint(latitude, longitude)
            }

            9 -> {
                // GeoPoint to map
                val geo = p1 as ParseGeoPoint
                // Uses the same keys that kind 8 reads, so a point converted out and back keeps
                // its coordinates.
                LinkedTreeMap<String, Any>(true).apply {
                    put("latitude", geo.latitude)
                    put("longitude", geo.longitude)
                }
            }

            10 -> fetchObject(p1 as String)

            else -> {
                // Kinds 11 to 15, and any other kind outside 0 to 10, land here, so the argument
                // must be a DbEvent.
                acknowledge(p1 as DbEvent)
                Unit
            }
        }
    }

    /**
     * Only kind 1 queries the files class; every other kind logs and queries bar. An empty id
     * returns null without a query; otherwise get runs synchronously against the local datastore
     * only.
     */
    fun fetchObject(fileId: String): ParseObject? {
        when (kind) {
            1 -> {
                if (fileId.isNotEmpty()) {
                    return ParseQuery.getQuery<ParseObject>("files").also {
                        it.fromLocalDatastore()
                    }.get(fileId)
                } else {
                    return null
                }
            }
            else -> {
                AppLog.log("mapStringToBarObject $fileId")
                if (fileId.isNotEmpty()) {
                    return ParseQuery.getQuery<ParseObject>("bar").also {
                        it.fromLocalDatastore()
                    }.get(fileId)
                } else {
                    return null
                }
            }
        }
    }

    fun acknowledge(event: DbEvent) {
        // These events need no handling.
    }

    companion object {
        @JvmField val PARSE_OBJECT_ID_TO_STRING = ParseValueConverter(0)
        @JvmField val FILE_ID_TO_OBJECT = ParseValueConverter(1)
        @JvmField val OBJECT_ID_TO_STRING = ParseValueConverter(2)
        @JvmField val DATE_TO_MAP = ParseValueConverter(3)
        @JvmField val DOUBLE_TO_FLOAT = ParseValueConverter(4)
        @JvmField val DOUBLE_TO_INT = ParseValueConverter(5)
        @JvmField val DOUBLE_TO_LONG = ParseValueConverter(6)
        @JvmField val MAP_TO_DATE = ParseValueConverter(7)
        @JvmField val MAP_TO_GEO_POINT = ParseValueConverter(8)
        @JvmField val GEO_POINT_TO_MAP = ParseValueConverter(9)
        @JvmField val BAR_ID_TO_OBJECT = ParseValueConverter(10)
        @JvmField val NO_DELETE_LISTENER = ParseValueConverter(11)
        @JvmField val NO_INSERT_LISTENER = ParseValueConverter(12)
        @JvmField val NO_READ_LISTENER = ParseValueConverter(13)
        @JvmField val NO_SUBSCRIBE_LISTENER = ParseValueConverter(14)
        @JvmField val NO_UPDATE_LISTENER = ParseValueConverter(15)
    }
}
