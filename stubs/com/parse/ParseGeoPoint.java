// A stand-in for the Parse Android SDK's ParseGeoPoint, in-process.
package com.parse;

import java.util.Locale;

public class ParseGeoPoint {
    private final double latitude;
    private final double longitude;

    public ParseGeoPoint(double latitude, double longitude) {
        if (latitude > 90.0 || latitude < -90.0) {
            throw new IllegalArgumentException("Latitude must be within the range (-90.0, 90.0).");
        }
        if (longitude > 180.0 || longitude < -180.0) {
            throw new IllegalArgumentException("Longitude must be within the range (-180.0, 180.0).");
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "ParseGeoPoint[%.6f,%.6f]", latitude, longitude);
    }
}
