package app.livesync;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import org.jetbrains.annotations.Nullable;
import app.settings.AppLog;

/**
 * Looks up a file record in the local store. On a miss, it asks the server through
 * ParseFetchCallback in mode 0.
 */
public final class OfflineFileCallback implements GetCallback {
    public final RequestCallback fileHolder;
    public final String fileName;

    /**
     * The exception is never read. A null object, or a record whose bytes are missing or cannot be
     * read, falls back to the server fetch, so a local error also triggers it.
     */
    public final void done(@Nullable ParseObject object, @Nullable ParseException er) {
        RequestCallback holder = this.fileHolder;
        if (object != null) {
            try {
                String name = object.getString("name");
                ParseFile file = object.getParseFile("data");
                byte[] imageData = (file != null) ? file.getData() : null;

                AppLog.log("offline file found " + name);

                if (holder != null) {
                    // A record without bytes is fetched from the server, as one not found here.
                    if (imageData == null) {
                        done(null, er);
                        return;
                    }
                    String shownName = (name == null) ? "" : name;
                    holder.callback.invoke(shownName, imageData);
                }

            } catch (Exception e) {
                AppLog.log("file parse error " + e.getMessage());
                done(null, er);
            }
        } else {
            // not found locally: fetch it from the server
            ParseQuery query = ParseQuery.getQuery("files");
            // Mode 0 makes ParseFetchCallback treat holder as the RequestCallback. fileName is
            // used as the object id.
            ParseFetchCallback callback = new ParseFetchCallback(holder, 0);
            query.getInBackground(fileName, callback);
        }
    }

    @Override
    public final void done(Object p1, Throwable p2) {
        done((ParseObject) p1, (ParseException) p2);
    }

    public OfflineFileCallback(RequestCallback holder, String fileName) {
        super();
        this.fileHolder = holder;
        this.fileName = fileName;
    }
}
