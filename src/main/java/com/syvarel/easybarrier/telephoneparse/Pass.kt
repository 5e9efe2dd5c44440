package com.syvarel.easybarrier.telephoneparse

import app.livesync.BaseDbObject
import app.ui.FBTimestampFactory
import com.syvarel.easybarrier.utils.FBGeoPoint
import com.syvarel.easybarrier.utils.FBTimestamp
import java.util.Date

/**
 * _id defaults to the text "null" rather than a null reference, and as a primary-constructor
 * property it counts in equals, hashCode and copy.
 */
data class Pass(

    override var _id: String = "null",


    var status:String = "",

    var phone: String = "",
    var type: String = "",
    var time: FBTimestamp = FBTimestampFactory.now(),
    var geopoint: FBGeoPoint? = null,
    var geopointaccuracy: Float? = null,
    var codeword: String? = null,

    var bar: String? = null,
    var masteruser: String? = null,
    var masterbar: String? = null,
    var mastershare: String? = null,
    var timereceive: Date? = null,
    var srvappbucket: String? = null,
    var srvappsdk: Int? = null,
    var srvappver: String? = null,
    var proximitycall: String? = null

) : BaseDbObject() {

}
