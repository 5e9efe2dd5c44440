package com.syvarel.easybarrier.utils

/**
 * A geographic point (the Firestore GeoPoint shape). Gson writes it as {latitude, longitude}, the
 * map the Parse converters turn into a ParseGeoPoint.
 */
data class FBGeoPoint(val latitude: Double, val longitude: Double)
