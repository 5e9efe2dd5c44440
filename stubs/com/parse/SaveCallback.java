// A stand-in for the Parse Android SDK's SaveCallback, in-process.
package com.parse;

/** Told when a save is done: the error, or null. */
public interface SaveCallback {
    void done(ParseException e);
}
