/*
 * Gson type token that captures Bar for generic deserialization.
 */
package app.livesync;

import com.syvarel.easybarrier.barlist.Bar;
import com.google.gson.reflect.TypeToken;

public final class BarTypeToken extends TypeToken<Bar> {
}
