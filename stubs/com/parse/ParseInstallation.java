// A stand-in for the Parse Android SDK's ParseInstallation, in-process.
package com.parse;

public class ParseInstallation extends ParseObject {
    private static ParseInstallation current;

    public ParseInstallation() {
        super("_Installation");
    }

    public static ParseInstallation getCurrentInstallation() {
        synchronized (ParseStore.LOCK) {
            if (current == null) {
                current = new ParseInstallation();
                current.objectId = ParseStore.newId();
            }
            return current;
        }
    }
}
