// A stand-in for the Parse Android SDK's ParseFile, in-process.
package com.parse;

/** The bytes stay in the process; saving keeps them as they are. */
public class ParseFile {
    private final String name;
    private final byte[] data;
    private final String contentType;

    public ParseFile(String name, byte[] data, String contentType) {
        this.name = name;
        this.data = data;
        this.contentType = contentType;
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
