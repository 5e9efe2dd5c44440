/*
 * Mutable data record extending BaseDbObject; every field has a default, so any field may be
 * omitted.
 */
package com.syvarel.easybarrier.utils

import app.livesync.BaseDbObject

data class Cfg(
    override var _id : String="null",
    var giftActive : Int=0,
    var giftExpiry : FBTimestamp = FBTimestamp(0L, 0),
    var donateCode : String = "",
    var donateMaxVersion : Int = 0,
    var cfgId : Int=1
) : BaseDbObject()
