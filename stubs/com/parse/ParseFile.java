// A stand-in for the Parse Android SDK's ParseFile, in-process.
package com.parse;

/** The bytes stay in the process; saving keeps them as they are (the name and type are not needed). */
public class ParseFile {
    private final byte[] data;

    /**
     * Name and type are dropped here, where the SDK keeps them.
     */
    public ParseFile(String name, byte[] data, String contentType) {
        this.data = data;
    }

    public void saveInBackground(final SaveCallback callback) {
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(null);
            }
        });
    }

    public byte[] getData() throws ParseException {
        return data;
    }
}
