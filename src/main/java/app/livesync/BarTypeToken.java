package app.livesync;

import com.syvarel.easybarrier.barlist.Bar;
import json.TypeToken;

/**
 * Type token for decoding a Bar with Gson.
 */
public final class BarTypeToken extends TypeToken<Bar> {
}
