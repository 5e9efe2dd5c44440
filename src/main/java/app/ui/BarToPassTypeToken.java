/*
 * A Gson type token for HashMap<String, String>, used to rebuild the bar-to-value map from JSON.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class BarToPassTypeToken extends TypeToken<HashMap<String, String>> {

    public BarToPassTypeToken() {
        super();
    }
}
