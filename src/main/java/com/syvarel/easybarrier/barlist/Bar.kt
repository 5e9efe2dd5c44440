/*
 * Holds one bar record as a data class on BaseDbObject; every constructor field has a default, so
 * it can be built with no arguments.
 */
package com.syvarel.easybarrier.barlist

import app.livesync.BaseDbObject
import app.ui.FBTimestampFactory
import com.syvarel.easybarrier.utils.FBGeoPoint
import com.syvarel.easybarrier.utils.FBTimestamp

/**
 * _id defaults to the text "null", not a null reference; ordercode takes FBTimestampFactory.now()
 * only when the caller omits it.
 */
data class Bar (
    override var _id: String = "null",
    var autoopenenabled: Boolean = true,
    var name: String = "",
    var phone: String = "",
    var showphoto: String = "",
    var type: String = "",
    var imagename: String = "",
    var imageid: String = "",
    var location: FBGeoPoint? = null,

    var masterbar: String? = "",
    var masteruser: String? = "",
    var mastershare: String? = "",

    var codeword: String? = "",
    var lastpasstime: FBTimestamp? = null,
    var lastpassstatus: String? = null,
    var sharecount: Int = 0,
    var ordercode: FBTimestamp = FBTimestampFactory.now(),
    var geolocal: String = "no",

    var country: String = "",

): BaseDbObject(){
    // Not included in equals, hashCode or copy
    var buttonnear: Boolean = false
    /**
     * Like buttonnear, this is also skipped by toString; copy() resets the three flags to false,
     * false and true instead of carrying them over.
     */
    var transparent: Boolean = false
    var showcard: Boolean = true
}
