/*
 * Wraps a single reference to the bar map activity, set once at construction.
 */
package app.proximity;

import com.syvarel.easybarrier.geopoint.BarMapsActivity;

public final class MapActivityHolder {
    public final BarMapsActivity activity;

    public MapActivityHolder(BarMapsActivity activity) {
        this.activity = activity;
    }
}
