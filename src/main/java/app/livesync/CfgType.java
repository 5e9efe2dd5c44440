/*
 * Gson type token that lets JSON be parsed into a Cfg.
 */
package app.livesync;

import com.syvarel.easybarrier.utils.Cfg;
import com.google.gson.reflect.TypeToken;

public final class CfgType extends TypeToken<Cfg> {
}
