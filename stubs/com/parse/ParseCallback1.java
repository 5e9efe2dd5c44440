// A stand-in for the Parse Android SDK's ParseCallback1, in-process.
package com.parse;

/** A callback with one result: the error, or null on success. */
public interface ParseCallback1<T extends Throwable> {
    void done(T t);
}
