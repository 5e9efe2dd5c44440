package app.livesync;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.settings.AppLog;
import functions.DataListener;
import intrinsics.Checks;

public final class ParseLoginCallback
		implements LogInCallback {
	public final PlatformParseImpl parseStore;
	public final boolean offline;
	public final DataListener initCompleteCallback;

	public ParseLoginCallback(PlatformParseImpl parseStore, UserResultHandler initCompleteCallback, boolean offline) {
		this.parseStore = parseStore;
		this.offline = offline;
		this.initCompleteCallback = initCompleteCallback;
	}

	@Override
	public final void done(ParseUser user, ParseException e) {
		boolean offline = this.offline;
		PlatformParseImpl parseStore = this.parseStore;
		DataListener initCompleteCallback = this.initCompleteCallback;
		// e is null on success. A null user is tolerated, and then nothing is fetched.
		if (e == null) {
			float density = BarListActivity.density;
			AppLog.log("init Parse 2 login, user = online " + (user != null ? user.getObjectId() : null) + ",  isDestroyed = false");
			if (user != null) {
				user.getObjectId();
			}

			if (user != null) {
				try {
					// initCompleteCallback is not called here. It is handed to the fetch callback
					// along with the offline flag.
					user.fetchInBackground(new UserLoginCallback(parseStore, initCompleteCallback, offline));
				} catch (Exception e1) {
					float fetchDensity = BarListActivity.density;
					AppLog.log("!!! fetch user exception " + e1.getMessage());
					String message = e1.getMessage();
					// An invalid session token logs the user out and ends the process. The throw
					// is reached only if exit returns.
					if (Checks.areEqual(message, "Invalid session token")) {
						AppLog.log("!!! logout and finish");
						ParseUser.logOut();
						System.exit(0);
						throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
					}

					message = e1.getMessage();
					// Every other exception, i/o failure included, is only logged, and startup
					// goes on.
					if (Checks.areEqual(message, "i/o failure")) {
						AppLog.log("!!! program started offline");
					}

					AppLog.log("do nothing");
				}
			}
		} else {
			float density = BarListActivity.density;
			// A failed login is only logged. initCompleteCallback is never invoked on this path.
			AppLog.log("parse Anonymous login failed. " + e.toString() + ", isDestroyed = false");
			e.getCode();
			e.getMessage();
			e.toString();
			if (user != null) {
				user.getObjectId();
			}
		}

	}
}
