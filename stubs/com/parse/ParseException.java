// A stand-in for the Parse Android SDK's ParseException, in-process.
package com.parse;

/** A failed call: a number the app may test (ParseStore names the ones it gives) and a message. */
public class ParseException extends Exception {
    private final int code;

    /**
     * Package-private here, where the SDK's constructor is public.
     */
    ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
