/*
 * Converts between Date and a seconds-plus-nanoseconds pair, and orders such pairs by time.
 */
package com.syvarel.easybarrier.utils

import java.util.Date

/**
 * A point in time as whole seconds since the epoch plus nanoseconds (the Firestore Timestamp
 * shape). Gson writes it as {seconds, nanoseconds}, the map the Parse converters read and write.
 */
data class FBTimestamp(val seconds: Long, val nanoseconds: Int) : Comparable<FBTimestamp> {

    /**
     * floorDiv and floorMod keep nanoseconds in 0..999000000 even before the epoch. For example,
     * 1500 ms gives (1, 500000000) and -1 ms gives (-1, 999000000).
     */
    constructor(date: Date) : this(
        Math.floorDiv(date.time, 1000L),
        (Math.floorMod(date.time, 1000L) * 1000000L).toInt()
    )

    /**
     * The integer division drops any part below a millisecond.
     */
    fun toDate(): Date = Date(seconds * 1000L + nanoseconds / 1000000)

    /** Earlier points in time compare lower (ProximityUpdater orders last-pass times). */
    override fun compareTo(other: FBTimestamp): Int = compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })

    companion object {
        @JvmStatic
        fun now(): FBTimestamp = FBTimestamp(Date())
    }
}
