/*
 * Gson type token that captures PUser for generic deserialization.
 */
package app.livesync;

import com.syvarel.easybarrier.parse.PUser;
import com.google.gson.reflect.TypeToken;

public final class PUserTypeToken extends TypeToken<PUser> {
}
