package app.livesync;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for decoding a Player with Gson.
 */
public final class PlayerTypeToken extends TypeToken<Player> {
}
