/*
 * A Gson type token for HashMap<String, String>, used to rebuild the share-token map from JSON.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class TokenToShareTypeToken extends TypeToken<HashMap<String, String>> {

    public TokenToShareTypeToken() {
        super();
    }
}
