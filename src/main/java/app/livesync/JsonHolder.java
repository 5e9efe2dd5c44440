/*
 * Shares one Gson instance for the package's JSON round-trip conversions.
 */
package app.livesync;

import com.google.gson.Gson;

public abstract class JsonHolder {
    public static final Gson GSON = new Gson();
}
