// A stand-in for the Parse Android SDK's ParseAnonymousUtils, in-process.
package com.parse;

public final class ParseAnonymousUtils {
    private ParseAnonymousUtils() {
    }

    /** Keeps the current user when there is one; otherwise signs up a new anonymous user. */
    public static void logIn(final LogInCallback callback) {
        final ParseUser user;
        synchronized (ParseStore.LOCK) {
            if (ParseUser.current == null) {
                ParseUser.current = ParseStore.signUpAnonymous();
            }
            user = ParseUser.current;
        }
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(user, null);
            }
        });
    }
}
