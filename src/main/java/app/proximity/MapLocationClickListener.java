/*
 * Dialog button listener on the bar map screen. It copies the user's location from a shared Kotlin
 * ref into the activity, turns on its editMode and flag, and asks the map fragment to load the map
 * with the activity as callback. Both which values run the same steps.
 */
package app.proximity;

import android.content.DialogInterface;
import android.location.Location;

import com.google.android.gms.maps.SupportMapFragment;
import com.syvarel.easybarrier.geopoint.BarMapsActivity;

import kotlin.jvm.internal.Ref;

public final class MapLocationClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final BarMapsActivity activity;
    public final Ref.ObjectRef userLocation;
    public final SupportMapFragment mapFragment;

    public MapLocationClickListener(
        BarMapsActivity activity, Ref.ObjectRef userLocation,
        SupportMapFragment mapFragment, int which
    ) {
        this.which = which;

        this.activity = activity;
        this.userLocation = userLocation;
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0:
                final BarMapsActivity barMapsActivity = activity;
                final Ref.ObjectRef vLocationUser = userLocation;
                final SupportMapFragment supportMapFragment = mapFragment;
                {
                    Location location = (Location) vLocationUser.element;
                    // The ref is read at click time, so the activity gets the latest value stored
                    // there, which may be null.
                    barMapsActivity.location = location;
                    barMapsActivity.editMode = true;
                    barMapsActivity.flag = true;
                    // The fields are set before getMapAsync so that the activity's map-ready
                    // callback already sees the new location and modes.
                    supportMapFragment.getMapAsync(barMapsActivity);
                }
                break;

            default:
                final BarMapsActivity activity = this.activity;
                final Ref.ObjectRef userLocation = this.userLocation;
                final SupportMapFragment mapFragment = this.mapFragment;
                {
                    Location loc = (Location) userLocation.element;
                    activity.location = loc;
                    activity.editMode = true;
                    activity.flag = true;
                    mapFragment.getMapAsync(activity);
                }
                break;
        }
    }
}
