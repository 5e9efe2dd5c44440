/*
 * A Gson type token that captures ArrayList<AppLogEntry>, so loadAppLog can rebuild the generic
 * list from JSON.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class AppLogTypeToken extends TypeToken<ArrayList<AppLogEntry>> {

    public AppLogTypeToken() {
        super();
    }
}
