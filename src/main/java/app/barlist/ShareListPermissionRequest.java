/*
 * One-argument callback that asks through Dexter for the phone state and call permissions, unless
 * the list is waiting for the user. On Android 13 and later it also asks for the notification
 * permission. The outcome goes to SharePermissionListener together with the received number.
 */
package app.barlist;

import android.Manifest;
import android.os.Build;

import com.karumi.dexter.Dexter;
import com.syvarel.easybarrier.barlist.BarListActivity;
import app.settings.AppLog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Arrays;

/** Запрос разрешений */
public final class ShareListPermissionRequest extends Lambda<Unit> implements Function1<Object, Unit> {
    public final BarListActivity owner;

    public ShareListPermissionRequest(BarListActivity activity) {
        super(1);
        owner = activity;
    }

    @Override
    public final Unit invoke(Object value) {
        // The argument must be a Number; it is cut to an int and passed unchanged to the
        // permission listener.
        final int i = ((Number) value).intValue();

        AppLog.log("onShareListener, disable = " + BarListActivity.waitingForUser);

        // While waitingForUser is set, the click is only logged and no permission is requested.
        if (!BarListActivity.waitingForUser) {
            ArrayList<String> permissions = new ArrayList<>(Arrays.asList(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE));

            /* permission to post notifications */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);

            // check() starts the request on the owner activity, and the results reach
            // SharePermissionListener, not this class.
            Dexter.withActivity(owner)
                    .withPermissions(permissions)
                    .withListener(new SharePermissionListener(owner, i))
                    .check();
        }

        return Unit.INSTANCE;
    }
}
