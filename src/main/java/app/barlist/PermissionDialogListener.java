package app.barlist;

import android.Manifest;
import android.content.DialogInterface;

import app.ui.AppPreferences;
import com.syvarel.easybarrier.barlist.BarListActivity;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Кнопки диалогов разрешения геолокации (список заведений) и диалога карты.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Field roles depend on mode. In modes 0 and 1, under is a BarListActivity and context is the
     * permission list. Any other mode does nothing.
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

                AppPreferences appPreferences = BarListActivity.settings;
                // Without preferences the flag is not stored, but tracking and the permission
                // request still run.
                if (appPreferences != null)
                    appPreferences.disableUsage("declinelocationpermission");

                DefaultUnit.VALUE.updateUser(MapsKt.hashMapOf(
                        new Pair("permitlocationonstart", "No")));

                activity.requestMissingPermissions(perms);

            }
            break;

            case 1: {
                /* Разрешить использование геолокации */
                BarListActivity activity = (BarListActivity) under;
                List<String> perms = (List<String>) context;

                dialog.dismiss();

                DefaultUnit.VALUE.updateUser(MapsKt.hashMapOf(
                        new Pair("permitlocationonstart", "Yes")));

                activity.requestMissingPermissions(perms);
            }
            break;

            // Covers every mode other than 0 and 1 (the map screen's "revert marker", which
            // BarMapsActivity now handles itself): nothing to do here.
            default:
            break;
        }
    }
}
