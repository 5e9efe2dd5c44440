/*
 * Logs that a live query subscription was confirmed; the query itself is not inspected.
 */
package app.livesync;

import app.settings.AppLog;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

public final class LiveSubscribeCallback implements SubscriptionHandling.HandleSubscribeCallback {
    @Override
    public final void onSubscribe(ParseQuery parseQuery) {
        AppLog.log("LiveEvent Event Subscribe");
    }
}
