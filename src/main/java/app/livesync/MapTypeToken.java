/*
 * Gson type token for a String-keyed map of arbitrary values.
 */
package app.livesync;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class MapTypeToken extends TypeToken<Map<String, ? extends Object>> {
}
