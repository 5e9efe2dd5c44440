// A stand-in for the Parse Android SDK's ParseCallback2, in-process.
package com.parse;

/** A callback with a result and an error (null on success). */
public interface ParseCallback2<T1, T2 extends Throwable> {
    void done(T1 t1, T2 t2);
}
