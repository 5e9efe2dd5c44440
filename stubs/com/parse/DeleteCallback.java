// A stand-in for the Parse Android SDK's DeleteCallback, in-process.
package com.parse;

/** Told when a delete or unpin is done: the error, or null. */
public interface DeleteCallback {
    void done(ParseException e);
}
