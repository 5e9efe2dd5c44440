/*
 * Names the value types a converter maps between; the constants carry no data.
 */
package com.syvarel.easybarrier.parse

/**
 * Value types a converter translates between: local (Firestore-style) types and Parse types.
 */
enum class TranslateDataType {
    FBTimestamp, Date, String, FileObj, Geopoint, ParseGeopoint, BarObj, Double, Int, Long, Float, SharedDate
}
