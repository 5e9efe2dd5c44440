/*
 * Converts between Parse objects and plain maps for a class that subclasses describe through
 * fieldTypes, reverseFieldTypes and className. toMap reads a ParseObject's fields, minus
 * excludedKeys, into Bar-side values, and toParseMap turns a local map back into Parse-side
 * values. readMetadata copies id, owner and timestamps into objData, which must be assigned first,
 * and applyAcl marks an object as owned by the current user.
 */
package app.livesync

import app.settings.AppLog
import com.google.gson.internal.LinkedTreeMap
import com.parse.ParseACL
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseUser
import com.syvarel.easybarrier.parse.TranslateDataType
import java.util.Date

abstract class ParseObjectConverter {

	var objectId: String? = null
	var userId: String? = null
	lateinit var objData: BaseDbObject
	open val excludedKeys: List<String> = listOf("user", "ACL")

	@JvmField
	var options: Map<*, *> = mapOf<Any?, Any?>()
	var createdAt: Long? = null
	var updatedAt: Long? = null

	abstract val fieldTypes: Map<String, Pair<TranslateDataType, TranslateDataType>>
	abstract val reverseFieldTypes: Map<String, Pair<TranslateDataType, TranslateDataType>>
	abstract val className: String

	val fbTimestampToDate = ParseValueConverter.MAP_TO_DATE
	val dateToFbTimestamp = ParseValueConverter.DATE_TO_MAP
	val geopointToParse = ParseValueConverter.MAP_TO_GEO_POINT
	val parseToGeopoint = ParseValueConverter.GEO_POINT_TO_MAP
	val stringToBarObj = ParseValueConverter.BAR_ID_TO_OBJECT
	val barObjToString = ParseValueConverter.OBJECT_ID_TO_STRING
	val doubleToInt = ParseValueConverter.DOUBLE_TO_INT
	val doubleToLong = ParseValueConverter.DOUBLE_TO_LONG
	val doubleToFloat = ParseValueConverter.DOUBLE_TO_FLOAT

	fun toMap(objIn: ParseObject): Map<String, Any?> {
		val mapOut = mutableMapOf<String, Any?>()

		// Fields whose value is null are left out of the result instead of being mapped to null.
		objIn.keySet().filter { it !in excludedKeys }.forEach {
			objIn[it]?.also { value ->
				mapOut[it] = toBarValue(value, fieldTypes[it])
			}
		}

		return mapOut.toMap()
	}

	/**
	 * Both the pair and the runtime type must match; for example, a Date under (Date, FBTimestamp)
	 * goes through dateToFbTimestamp, while anything unmatched is returned unchanged.
	 */
	open fun toBarValue(value: Any?, fieldType: Pair<TranslateDataType, TranslateDataType>?): Any? {
		return if (fieldType == null) {
			value
		} else if (fieldType == Pair(TranslateDataType.Date, TranslateDataType.FBTimestamp) && value is Date) {
			dateToFbTimestamp(value)
		} else if (fieldType == Pair(TranslateDataType.ParseGeopoint, TranslateDataType.Geopoint) && value is ParseGeoPoint) {
			parseToGeopoint(value)
		} else if (fieldType == Pair(TranslateDataType.BarObj, TranslateDataType.String) && value is ParseObject) {
			barObjToString(value)
		} else {
			value
		}
	}

	fun toParseMap(localMap: Map<*, *>): Map<*, *> {
		val mapOut = mutableMapOf<Any?, Any?>()

		// keys starting with '_' are local metadata and are not sent to Parse
		val fields = localMap.filter { (key, _) -> (key as CharSequence).first() != '_' }
		fields.forEach { (key, value) ->

			AppLog.log("check key $key")
			if (reverseFieldTypes.containsKey(key)) {
				// A key listed in reverseFieldTypes must carry a non-null value; other keys are
				// copied as they are.
				mapOut[key] = translateValue(value!!, reverseFieldTypes[key]!!)
			} else {
				mapOut[key] = value
			}
		}
		AppLog.log("parse mapOut $mapOut")

		return mapOut.toMap()
	}

	open fun translateValue(data: Any, fieldType: Pair<TranslateDataType, TranslateDataType>): Any? {

		AppLog.log("translate ${fieldType.first.name} to ${fieldType.second.name}")

		// A Double under (Double, Int) goes through doubleToInt; an Int under the same pair is
		// returned as is.
		return if (fieldType == Pair(TranslateDataType.Double, TranslateDataType.Int) && data is Double) {
			doubleToInt(data)
		} else if (fieldType == Pair(TranslateDataType.Double, TranslateDataType.Long) && data is Double) {
			doubleToLong(data)
		} else if (fieldType == Pair(TranslateDataType.Double, TranslateDataType.Float) && data is Double) {
			doubleToFloat(data)
		} else if (fieldType == Pair(TranslateDataType.FBTimestamp, TranslateDataType.Date) && data is LinkedTreeMap<*, *>) {
			fbTimestampToDate(data)
		} else if (fieldType == Pair(TranslateDataType.Geopoint, TranslateDataType.ParseGeopoint) && data is LinkedTreeMap<*, *>) {
			geopointToParse(data)
		} else if (fieldType == Pair(TranslateDataType.String, TranslateDataType.BarObj) && data is String) {
			stringToBarObj(data)
		} else {
			data
		}
	}

	open fun applyAcl(obj: ParseObject) {
		// ParseACL built from a user grants read and write access to that user alone.
		obj.acl = ParseACL(ParseUser.getCurrentUser())
		obj.put("user", ParseUser.getCurrentUser())
	}

	open fun readMetadata(objIn: ParseObject) {

		objectId = objIn.objectId
		userId = (objIn.get("user") as? ParseUser)?.objectId

		createdAt = objIn.createdAt?.time
		updatedAt = objIn.updatedAt?.time
		// The object must already have an objectId, and objData must be initialized, or this line
		// throws.
		objData._id = objectId!!
		objData._userId = userId
		objData._created = createdAt
		objData._updated = updatedAt
	}
}
