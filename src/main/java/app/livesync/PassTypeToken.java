/*
 * Gson type token that captures Pass for generic deserialization.
 */
package app.livesync;

import com.syvarel.easybarrier.telephoneparse.Pass;
import com.google.gson.reflect.TypeToken;

public final class PassTypeToken extends TypeToken<Pass> {
}
