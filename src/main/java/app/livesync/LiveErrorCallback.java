/*
 * Live query error handler that only logs the exception; the query is ignored and nothing is
 * retried or rethrown.
 */
package app.livesync;

import app.settings.AppLog;
import com.parse.ParseQuery;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.SubscriptionHandling;

public final class LiveErrorCallback implements SubscriptionHandling.HandleErrorCallback {
    @Override
    public final void onError(ParseQuery parseQuery, LiveQueryException liveQueryException) {
        AppLog.log("LiveEvent Exception: " + liveQueryException);
    }
}
