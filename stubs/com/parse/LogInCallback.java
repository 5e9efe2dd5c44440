// A stand-in for the Parse Android SDK's LogInCallback, in-process.
package com.parse;

public interface LogInCallback extends ResultCallback<ParseUser, ParseException> {
    @Override
    void done(ParseUser user, ParseException e);
}
