package app.livesync;

import app.util.LambdaBase;

public final class RequestCallback extends LambdaBase implements core.ResultListener {
    public final functions.FileResultSink callback;
    
    /**
     * The handler is stored as a FileResultSink, so it must also be one.
     */
    public RequestCallback(requests.RequestHandler handler) {
        super(3);  // lambda arity
        this.callback = handler;
    }
}
