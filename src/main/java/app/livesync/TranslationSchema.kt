package app.livesync

import com.parse.ParseObject
import com.syvarel.easybarrier.parse.PUser
import com.syvarel.easybarrier.parse.TranslateDataType

/**
 * The kind picks the Parse class and field mappings: 0 is cfg, 1 and 2 are Player, 3 is share.
 */
class TranslationSchema(val kind: Int) : ParseObjectConverter() {

    private val tableName: String = when (kind) {
        1 -> "Player"
        2 -> "Player"
        3 -> "share"
        else -> "cfg"
    }

    /**
     * Each field name maps to a pair of data types, converted from the first to the second. These
     * pairs (local type to Parse type) are the ones used when writing.
     */
    override val reverseFieldTypes: Map<String, Pair<TranslateDataType, TranslateDataType>> = when (kind) {
        1 -> mapOf("fbcreated" to (TranslateDataType.FBTimestamp to TranslateDataType.Date))
        2 -> mapOf(
            "dt" to (TranslateDataType.SharedDate to TranslateDataType.Date),
            "score" to (TranslateDataType.Double to TranslateDataType.Int),
            "scoreL" to (TranslateDataType.Double to TranslateDataType.Long),
            "scoreF" to (TranslateDataType.Double to TranslateDataType.Float)
        )
        3 -> mapOf(
            "bar" to (TranslateDataType.String to TranslateDataType.BarObj),
            "exptimestamp" to (TranslateDataType.FBTimestamp to TranslateDataType.Date),
            "linkexpiry" to (TranslateDataType.FBTimestamp to TranslateDataType.Date)
        )
        else -> mapOf("giftExpiry" to (TranslateDataType.FBTimestamp to TranslateDataType.Date))
    }

    /**
     * These pairs run the other way (Parse type to local type) and are used when reading. Kind 2
     * reverses only dt, so its score fields have no entry here.
     */
    override val fieldTypes: Map<String, Pair<TranslateDataType, TranslateDataType>> = when (kind) {
        1 -> mapOf("fbcreated" to (TranslateDataType.Date to TranslateDataType.FBTimestamp))
        2 -> mapOf("dt" to (TranslateDataType.Date to TranslateDataType.SharedDate))
        3 -> mapOf(
            "bar" to (TranslateDataType.BarObj to TranslateDataType.String),
            "exptimestamp" to (TranslateDataType.Date to TranslateDataType.FBTimestamp),
            "linkexpiry" to (TranslateDataType.Date to TranslateDataType.FBTimestamp)
        )
        else -> mapOf("giftExpiry" to (TranslateDataType.Date to TranslateDataType.FBTimestamp))
    }

    override val className: String
        get() = tableName

    override fun toBarValue(value: Any?, conversion: Pair<TranslateDataType, TranslateDataType>?): Any? =
        super.toBarValue(value, conversion)

    override fun translateValue(data: Any, conversion: Pair<TranslateDataType, TranslateDataType>): Any? {
        return super.translateValue(data, conversion)
    }

    override fun readMetadata(objIn: ParseObject) {
        when (kind) {
            0 -> {
                // The Parse object goes to a map, then to JSON, then into the kind's own data
                // class through the shared Gson instance.
                val map = toMap(objIn)
                objData = JsonHolder.GSON.fromJson<BaseDbObject>(JsonHolder.GSON.toJson(map), CfgType().type)
                super.readMetadata(objIn)
            }
            1 -> {
                val map = toMap(objIn)
                val user: Any? = JsonHolder.GSON.fromJson(JsonHolder.GSON.toJson(map), PUserTypeToken().type)
                // An object of any type other than PUser here throws ClassCastException.
                objData = user as PUser
                // Creation and update times come from the Parse object as epoch milliseconds, or
                // null when unset. They are set before the base metadata is read.
                objData._created = objIn.createdAt?.time
                objData._updated = objIn.updatedAt?.time
                super.readMetadata(objIn)
            }
            2 -> {
                val map = toMap(objIn)
                objData = JsonHolder.GSON.fromJson<BaseDbObject>(JsonHolder.GSON.toJson(map), PlayerTypeToken().type)
                super.readMetadata(objIn)
            }
            else -> {
                val map = toMap(objIn)
                objData = JsonHolder.GSON.fromJson<BaseDbObject>(JsonHolder.GSON.toJson(map), ShareList().type)
                super.readMetadata(objIn)
            }
        }
    }
}
