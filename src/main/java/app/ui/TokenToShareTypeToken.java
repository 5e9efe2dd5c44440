package app.ui;

import types.TypeToken;

import java.util.HashMap;

/**
 * Captures HashMap<String, String> so Gson can rebuild the token-to-share map.
 */
public final class TokenToShareTypeToken extends TypeToken<HashMap<String, String>> {

    public TokenToShareTypeToken() {
        super();
    }
}
