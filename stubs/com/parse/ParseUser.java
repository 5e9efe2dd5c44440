// A stand-in for the Parse Android SDK's ParseUser, in-process.
package com.parse;

/**
 * The user of this phone. A test plays several phones in one process by switching users:
 * take getSessionToken() of the current user, logOut() and log in another anonymous user
 * (ParseAnonymousUtils.logIn), and come back with become(token). The local datastore (pins) and
 * the LiveQuery clients belong to the user that was current when they were made.
 */
public class ParseUser extends ParseObject {
    static ParseUser current;
    String sessionToken;

    ParseUser() {
        super("_User");
    }

    public static ParseUser getCurrentUser() {
        synchronized (ParseStore.LOCK) {
            return current;
        }
    }

    public static void logOut() {
        synchronized (ParseStore.LOCK) {
            current = null;
        }
    }

    public String getSessionToken() {
        synchronized (ParseStore.LOCK) {
            return sessionToken;
        }
    }

    /** Makes the user of this session token the current user. */
    public static ParseUser become(String sessionToken) throws ParseException {
        synchronized (ParseStore.LOCK) {
            // The token is looked up in the in-process store, whereas the SDK's become fetches the
            // user from the server.
            ParseUser user = ParseStore.userForSession(sessionToken);
            if (user == null) {
                throw new ParseException(ParseStore.REFUSED, "no user has this session");
            }
            user.sessionToken = sessionToken;
            current = user;
            return user;
        }
    }
}
