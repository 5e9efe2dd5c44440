package app.livesync;

import kotlin.jvm.functions.Function2;

/**
 * Holds the sink that receives a photo record as (name, bytes).
 */
public final class RequestCallback {
    public final Function2 callback;
    
    public RequestCallback(Function2 handler) {
        this.callback = handler;
    }
}
