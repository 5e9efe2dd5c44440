// A stand-in for the Parse Android SDK's ParseGeoPoint, in-process.
package com.parse;

/** A place as the app stores it: latitude and longitude in degrees. */
public class ParseGeoPoint {
    private final double latitude;
    private final double longitude;

    /**
     * There is no range check here; the SDK throws IllegalArgumentException outside ±90/±180.
     */
    public ParseGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
