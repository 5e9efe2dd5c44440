/*
 * Gives every stored data class the created, updated and user-id properties and lets one object
 * take them over from another, while each subclass keeps its own id. queryCode maps the concrete
 * type to the query whose listener must hear about changes, checking Bar, Share, Pass and Cfg in
 * that order.
 */
package app.livesync

import com.syvarel.easybarrier.barlist.Bar
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.share.Share
import com.syvarel.easybarrier.telephoneparse.Pass
import com.syvarel.easybarrier.utils.Cfg

/**
 * Base class for database objects, holding the shared system properties.
 * (Kotlin form of BaseDbObject.java: the data classes override _id as a property.)
 */
abstract class BaseDbObject {
    /**
     * Subclasses own the id. inheritSysProperties never copies it.
     */
    abstract var _id: String

    /**
     * Both timestamps start as null and stay so until set or copied in.
     */
    var _created: Long? = null
    var _updated: Long? = null

    var _userId: String? = null

    /**
     * Copies created, updated and userId from anotherObj, overwriting this object's values even
     * when the source values are null.
     */
    fun inheritSysProperties(anotherObj: BaseDbObject) {
        this._created = anotherObj._created
        this._updated = anotherObj._updated
        this._userId = anotherObj._userId
    }

    /**
     * The query whose listener hears of inserts and updates of this object, or null for types no
     * query reads.
     */
    fun queryCode(): DbQueryCode? = when (this) {
        is Bar -> DbQueryCode.barAll
        is Share -> DbQueryCode.shareAll
        is Pass -> DbQueryCode.passById
        is Cfg -> DbQueryCode.cfg
        else -> null
    }
}
