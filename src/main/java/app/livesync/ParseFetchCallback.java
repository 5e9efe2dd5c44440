/*
 * Serves as a Parse get callback with two behaviors chosen by mode. In mode 0 the fetched object
 * is treated as a stored file: its name and bytes go to a RequestCallback target, and the object
 * is pinned locally when the local datastore is enabled. In any other mode, target is treated as a
 * map of field values, which are written onto the fetched object before it is saved in the
 * background. The target is cast without checks, so its type must match the mode.
 */
package app.livesync;

import callbacks.EmptySaveCallback;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import org.jetbrains.annotations.Nullable;
import app.settings.AppLog;

import java.util.Map;

public final class ParseFetchCallback implements GetCallback {
    public final int mode;
    public final Object target;

    @Override
    public final void done(@Nullable ParseObject object, @Nullable ParseException er) {

        switch(mode) {
            // In mode 0 a fetch error is not logged, and a null object simply ends the call.
            case 0:
                if (object != null) {
                    try {
                        String name = object.getString("name");
                        ParseFile file = object.getParseFile("data");
                        byte[] imageData = file != null ? file.getData() : null;

                        AppLog.log("online file found online " + name);

                        RequestCallback requestCallback = (RequestCallback)target;
                        if (requestCallback != null) {
                            // When the bytes are missing, the requester gets no call from here; a
                            // null name is sent as an empty string.
                            if (imageData != null) {
                                requestCallback.callback.invoke(name != null ? name : "", imageData);
                            }
                        }
                        if (Parse.isLocalDatastoreEnabled()) {
                            object.pinInBackground();
                        }
                    } catch (Exception ex) {
                        AppLog.log("file parse error " + ex.getMessage());
                    }
                }
                break;
            default:
                if (er != null) {
                    AppLog.log("parse Error: " + er);
                } else if (object != null) {
                    Map<String, Object> data = (Map)target;

                    for(Map.Entry<String, Object> entry : data.entrySet()) {
                        // Each map entry overwrites the field of the same name, and fields not in
                        // the map keep their values.
                        object.put(entry.getKey(), entry.getValue());
                    }

                    // The save result is not reported back; EmptySaveCallback receives it.
                    object.saveInBackground(new EmptySaveCallback());
                }
        }

    }

    @Override
    public final void done(Object p1, Throwable p2) {
        done((ParseObject) p1, (ParseException) p2);
    }

    public ParseFetchCallback(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

}
