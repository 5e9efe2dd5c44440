// A stand-in for the Parse Android SDK's DeleteCallback, in-process.
package com.parse;

public interface DeleteCallback extends ParseCallback1<ParseException> {
    @Override
    void done(ParseException e);
}
