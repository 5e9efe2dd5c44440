// A stand-in for the Parse Android SDK's FunctionCallback, in-process.
package com.parse;

public interface FunctionCallback<T> extends ResultCallback<T, ParseException> {
    @Override
    void done(T object, ParseException e);
}
