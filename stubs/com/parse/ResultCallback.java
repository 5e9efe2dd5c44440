// A stand-in for the Parse Android SDK, in-process: the shape of its two-argument callbacks.
package com.parse;

/**
 * A callback that gets a result or, on failure, the error (the other one null). The app's
 * callbacks also override done(Object, Throwable), which this type's erasure declares.
 */
public interface ResultCallback<R, E extends Throwable> {
    void done(R result, E error);
}
