// A stand-in for the ParseLiveQuery Android client's LiveQueryException, in-process.
package com.parse.livequery;

public class LiveQueryException extends Exception {
    public LiveQueryException(String message) {
        super(message);
    }
}
