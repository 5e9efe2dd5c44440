// A stand-in for the Parse Android SDK's SaveCallback, in-process.
package com.parse;

public interface SaveCallback extends ParseCallback1<ParseException> {
    @Override
    void done(ParseException e);
}
