/*
 * On any broadcast, starts FcmKeepAlive2 with the keep-alive action; the received intent's
 * contents are not read.
 */
package keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvarel.easybarrier.fcmkeepalive.FcmKeepAlive2;

/**
 * Receives the alarm that FcmKeepAlive2 sets and starts FcmKeepAlive2 again with its keep-alive
 * action, which closes the 10 s loop.
 */
public final class KeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An explicit intent: the service class is named, so no other component receives it.
        Intent keepAlive = new Intent(context, FcmKeepAlive2.class);
        keepAlive.setAction("com.syvarel.easybarrier.utils.action.KEEPALIVE");
        context.startService(keepAlive);
    }
}
