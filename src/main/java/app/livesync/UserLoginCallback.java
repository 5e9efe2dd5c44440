/*
 * Finishes startup once the current user is fetched. On success it sets the user's ACL and run
 * counters, saves them in the background, creates a live query client on the shared
 * ParseDataStore, reads the current user through TranslationSchema and passes the resulting PUser
 * to callback. An error, or no current user, returns without calling callback; an "Invalid session
 * token" error also logs out and exits the process. Both generic done overloads cast their
 * arguments and forward to the ParseUser version.
 */
package app.livesync;

import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.syvarel.easybarrier.parse.PUser;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.Nullable;
import app.settings.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class UserLoginCallback implements GetCallback {
    public final ParseDataStore liveQueryOwner;
    public final Function1 callback;
    public final boolean runRemote;

    @Override
    public final void done(ParseObject p1, ParseException p2) {
        done((ParseUser) p1, p2);
    }

    @Override
    public final void done(Object p1, Throwable p2) {
        done((ParseUser) p1, (ParseException) p2);
    }

    public final void done(@Nullable ParseUser object, @Nullable ParseException er) {
        Function1 callback = this.callback;
        // This checks the logged-in user rather than the fetched object, so a null object with a
        // current user still goes on, skipping only the counter updates.
        if (er != null || ParseUser.getCurrentUser() == null) {
            AppLog.log("parse user Fetch error " + er);
            // Only this exact message text leads to logout and exit; other errors just return.
            if (Intrinsics.areEqual((er != null) ? er.getMessage() : null, "Invalid session token")) {
                AppLog.log("!!! logout and finish");
                ParseUser.logOut();
                System.exit(0);
                return;
            }
            return;
        }
        AppLog.log("debugStart 8");
        if (object != null) {
            // Gives read and write access to the current user only.
            object.setACL(new ParseACL(ParseUser.getCurrentUser()));
        }
        if (object != null) {
            object.increment("RunCount");
        }
        // RunCount goes up on every successful run and RunCountRemote only when runRemote is set;
        // the single save below sends the ACL and both counters together.
        if (runRemote && object != null) {
            object.increment("RunCountRemote");
        }
        if (object != null) {
            object.saveInBackground();
        }
        AppLog.log("parse currentUser online " + ((object != null) ? object.getObjectId() : null));
        ParseLiveQueryClient parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient();
        // The client is stored on the store before callback runs, so code reached from the
        // callback can already use it.
        this.liveQueryOwner.liveQueryClient = parseLiveQueryClient;

        TranslationSchema userLocalDbSchema = new TranslationSchema(1);
        ParseUser currentUser = ParseUser.getCurrentUser();
        Intrinsics.checkNotNullExpressionValue(currentUser, "getCurrentUser(...)");
        // The metadata is read from the current user, not the fetched object, and the resulting
        // objData is then cast to PUser for the callback.
        userLocalDbSchema.readMetadata(currentUser);
        AppLog.log("get user online objData " + userLocalDbSchema.getObjData());

        AppLog.log("refreshInstallation init complete, id = " + ParseInstallation.getCurrentInstallation().getObjectId());
        PUser currentPUser = (PUser)userLocalDbSchema.getObjData();
        callback.invoke(currentPUser);
        StringBuilder builder = new StringBuilder("parse Anonymous user logged in. ");
        ParseObject loggedInUser = ParseUser.getCurrentUser();
        AppLog.log(builder.append((loggedInUser != null) ? loggedInUser.getObjectId() : null).toString());

    }

    public UserLoginCallback(ParseDataStore parseDataStore, Function1 callback, boolean runRemote) {
        super();
        this.liveQueryOwner = parseDataStore;
        this.callback = callback;
        this.runRemote = runRemote;
    }
}
