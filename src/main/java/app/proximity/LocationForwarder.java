/*
 * Passes each location fix from the fused location callback to a LocationUpdater's onLocation. The
 * owner is fixed at construction, but onLocation is read again on every result.
 */
package app.proximity;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Holds a fixed reference to one LocationUpdater. LocationRemoveListener logs its hash code.
 * As the registered LocationCallback it hands each fix on to the owner's onLocation.
 */
public final class LocationForwarder extends LocationCallback {
    public final LocationUpdater owner;

    public LocationForwarder(LocationUpdater of) {
        this.owner = of;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        Location location = locationResult.getLastLocation();
        // A result with no last location, or an owner with no onLocation set, is dropped without
        // any error.
        if (location != null && owner.onLocation != null) {
            owner.onLocation.invoke(location);
        }
    }
}
