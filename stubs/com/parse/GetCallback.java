// A stand-in for the Parse Android SDK's GetCallback, in-process.
package com.parse;

public interface GetCallback<T extends ParseObject> extends ResultCallback<T, ParseException> {
    @Override
    void done(T object, ParseException e);
}
