// A stand-in for the ParseLiveQuery Android client's LiveQueryException, in-process.
package com.parse.livequery;

/** The type of the error callback's argument; the in-process store raises none. */
public class LiveQueryException extends Exception {
}
