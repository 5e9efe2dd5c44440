/*
 * Handles a Parse login result by starting a background fetch of the logged-in user, passing the
 * store, completion callback and offline flag on to UserLoginCallback. Login errors are only
 * logged, and the completion callback is not invoked from here.
 */
package app.livesync;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import app.settings.AppLog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ParseLoginCallback
		implements LogInCallback {
	public final ParseDataStore parseStore;
	public final boolean offline;
	public final Function1 initCompleteCallback;

	public ParseLoginCallback(ParseDataStore parseStore, UserResultHandler initCompleteCallback, boolean offline) {
		this.parseStore = parseStore;
		this.offline = offline;
		this.initCompleteCallback = initCompleteCallback;
	}

	@Override
	public final void done(ParseUser user, ParseException e) {
		boolean offline = this.offline;
		ParseDataStore parseStore = this.parseStore;
		Function1 initCompleteCallback = this.initCompleteCallback;
		if (e == null) {
			AppLog.log("init Parse 2 login, user = online " + (user != null ? user.getObjectId() : null) + ",  isDestroyed = false");

			// A successful login with a null user does nothing further.
			if (user != null) {
				try {
					user.fetchInBackground(new UserLoginCallback(parseStore, initCompleteCallback, offline));
				} catch (Exception e1) {
					AppLog.log("!!! fetch user exception " + e1.getMessage());
					String message = e1.getMessage();
					// An invalid session token logs the user out and ends the process; the throw
					// below runs only if System.exit returns.
					if (Intrinsics.areEqual(message, "Invalid session token")) {
						AppLog.log("!!! logout and finish");
						ParseUser.logOut();
						System.exit(0);
						throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
					}

					message = e1.getMessage();
					if (Intrinsics.areEqual(message, "i/o failure")) {
						AppLog.log("!!! program started offline");
					}

					// Any other exception, including an i/o failure, is logged and then ignored.
					AppLog.log("do nothing");
				}
			}
		} else {
			AppLog.log("parse Anonymous login failed. " + e.toString() + ", isDestroyed = false");
		}

	}
}
