// A stand-in for the Parse Android SDK's ParseInstallation, in-process.
package com.parse;

/** This app's installation: an id made on first use; nothing saves it. */
public class ParseInstallation extends ParseObject {
    private static ParseInstallation current;

    private ParseInstallation() {
        // The SDK uses class "_Installation" and gets an objectId only on saving.
        super("installation");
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
