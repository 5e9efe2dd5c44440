/*
 * Logs that a live query subscription ended; no state is released or changed here.
 */
package app.livesync;

import app.settings.AppLog;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

public final class LiveUnsubscribeCallback implements SubscriptionHandling.HandleUnsubscribeCallback {
    @Override
    public final void onUnsubscribe(ParseQuery parseQuery) {
        AppLog.log("LiveEvent Event Unsubscribe");
    }
}
