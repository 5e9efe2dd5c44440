/*
 * A Gson type token for ArrayList<String[]>, used by loadCallHistory to parse the stored call
 * history.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class CallHistoryTypeToken extends TypeToken<ArrayList<String[]>> {

    public CallHistoryTypeToken() {
        super();
    }
}
