package app.barlist;

import android.Manifest;
import android.content.DialogInterface;

import app.collections.MapUtils;
import app.core.Pair;
import app.ui.AppPreferences;
import app.util.HintHolder;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.BarMapsActivity;

import java.util.List;

/**
 * Кнопки диалогов разрешения геолокации (список заведений) и диалога карты.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Field roles depend on mode. In modes 0 and 1, under is a BarListActivity and context is the
     * permission list. In any other mode, context is a BarMapsActivity and under is a HintHolder.
     */
    public final int mode;
    public final Object under;
    public final Object context;

    /* Разрешить использование геолокации */
    public PermissionDialogListener(BarListActivity activity, List<String> permList) {
        mode = 1;
        this.under = activity;
        this.context = permList;
    }

    /**
     * The argument order (context, mode, under) differs from the field order. The other
     * constructor fixes mode to 1.
     */
    public PermissionDialogListener(Object context, int mode, Object under) {
        this.mode = mode;
        this.context = context;
        this.under = under;
    }


    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0: {
                /* Отказ от разрешения геолокации */
                List<String> perms = (List<String>) context;
                BarListActivity activity = (BarListActivity) under;

                dialog.dismiss();

                // This removes the entry from the caller's list in place, so the remaining
                // permissions are still requested without fine location.
                perms.remove(Manifest.permission.ACCESS_FINE_LOCATION);

                AppPreferences appPreferences = BarListActivity.appPreferences;
                // Without preferences the flag is not stored, but tracking and the permission
                // request still run.
                if (appPreferences != null)
                    appPreferences.disableUsage("declinelocationpermission");

                DefaultUnit.VALUE.track(MapUtils.mapOf(
                        new Pair("permitlocationonstart", "No")));

                activity.requestPermissions(perms);

            }
            break;

            case 1: {
                /* Разрешить использование геолокации */
                BarListActivity activity = (BarListActivity) under;
                List<String> perms = (List<String>) context;

                dialog.dismiss();

                DefaultUnit.VALUE.track(MapUtils.mapOf(
                        new Pair("permitlocationonstart", "Yes")));

                activity.requestPermissions(perms);
            }
            break;

            // Covers every mode other than 0 and 1. Unlike them, it does not dismiss the dialog
            // itself.
            default: {
                /* Возврат к прошлой метке на карте */
                BarMapsActivity activity = (BarMapsActivity) context;
                HintHolder lastCoords = (HintHolder) under;

                BarMapsActivity.updateMarker(activity, lastCoords);

                activity.locationEnabled = false;
            }
            break;
        }
    }
}
