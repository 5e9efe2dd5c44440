/*
 * On the map screen, moves the marker back to the last saved coordinates through
 * BarMapsActivity.updateMarker and then clears the activity's locationEnabled flag.
 */
package app.barlist;

// Out of the build: the map screen branch of PermissionDialogListener (revert marker); BarMapsActivity does this itself now. Kept verbatim.
final class PermissionDialogListenerCut {
    void cut() {
            // Covers every mode other than 0 and 1. Unlike them, it does not dismiss the dialog
            // itself.
            default: {
                /* Возврат к прошлой метке на карте */
                BarMapsActivity activity = (BarMapsActivity) context;
                // under must be a HintHolder and context a BarMapsActivity. Otherwise these casts
                // throw before the marker moves.
                HintHolder lastCoords = (HintHolder) under;

                BarMapsActivity.updateMarker(activity, lastCoords);

                activity.locationEnabled = false;
            }
            break;
    }
}
