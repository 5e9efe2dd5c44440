// A stand-in for the Parse Android SDK's LogInCallback, in-process.
package com.parse;

public interface LogInCallback extends ParseCallback2<ParseUser, ParseException> {
    @Override
    void done(ParseUser user, ParseException e);
}
