/*
 * Holds one user record as a data class extending BaseDbObject, where every constructor parameter
 * has a default, so an instance can be built with no arguments.
 */
package com.syvarel.easybarrier.parse

import app.livesync.BaseDbObject
import com.syvarel.easybarrier.utils.FBTimestamp

/**
 * Only _id and _isOffline are var, so changing any other field needs copy(). Equality and hashCode
 * cover all these constructor properties. _id defaults to the text "null", not a null reference.
 */
data class PUser
(
    override var _id: String = "null",
    var _isOffline: Boolean = false,
    val RunCount: Int = 0,
    val RunCountRemote: Int = 0,
    val appver: String? = null,
    val devlocale: String? = null,
    val devsdk: String? = null,
    val devmodel: String? = null,
    val lang: String? = null,
    val orderid: String? = null,
    val orderdetails: String? = null,
    val proximitysettings: String? = null,
    val rate: String? = null,
    val whitelist: String? = null,
    val langorig: String? = null,

    val dbg_callnotdone: String? = null,

    val devtype: String? = null,
    val switchads: String? = null,
    val lockmessage: String? = null,
    val ratedisabled: String? = null,
    val devicetoken: String? = null,

    val zadid: String? = null,
    val gracebar: Long? = null,
    val graceshare: Long? = null,
    val usagecountremotefail: Long? = null,
    val permitlocationonstart: String? = null,

    val fbid: String? = null,
    val fbcreated: FBTimestamp? = null
) : BaseDbObject()
