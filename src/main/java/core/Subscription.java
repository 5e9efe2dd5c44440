/*
 * Holds one live-query subscription as an immutable triple set in the constructor.
 */
package core;

import app.livesync.DbEvent;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvarel.easybarrier.parse.DbQueryCode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One live query subscription: its query code, the subscribed query and the listener of its events.
 */
public final class Subscription {
    public final DbQueryCode dbQueryCode;
    public final ParseQuery<ParseObject> query;
    /**
     * Typed as a Kotlin function with a contravariant argument, so a Kotlin lambda taking DbEvent
     * or a supertype can be stored directly.
     */
    public final Function1<? super DbEvent, Unit> callback;

    public Subscription(DbQueryCode dbQueryCode, ParseQuery<ParseObject> query, Function1<? super DbEvent, Unit> callback) {
        this.dbQueryCode = dbQueryCode;
        this.query = query;
        this.callback = callback;
    }
}
