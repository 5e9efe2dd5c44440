// A stand-in for the Parse Android SDK's ParseException, in-process.
package com.parse;

public class ParseException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int DUPLICATE_VALUE = 137;
    public static final int SCRIPT_ERROR = 141;
    public static final int INVALID_SESSION_TOKEN = 209;

    private final int code;

    public ParseException(int theCode, String theMessage) {
        super(theMessage);
        code = theCode;
    }

    public int getCode() {
        return code;
    }
}
