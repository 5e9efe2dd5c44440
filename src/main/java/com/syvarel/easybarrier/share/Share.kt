/*
 * Holds one share record as a database object, overriding BaseDbObject's _id.
 */
package com.syvarel.easybarrier.share

import app.livesync.BaseDbObject
import app.ui.FBTimestampFactory
import com.syvarel.easybarrier.utils.FBTimestamp

/**
 * _id defaults to the text "null", and both timestamps default to the time of construction.
 */
data class Share(
    override var _id:String =  "null",
    var bar: String = "",
    var name: String = "",
    var status: String = "",
    var expcode:String? = null,
    var exptimestamp: FBTimestamp = FBTimestampFactory.now(),
    var linkexpiry: FBTimestamp = FBTimestampFactory.now()
    ) : BaseDbObject()
