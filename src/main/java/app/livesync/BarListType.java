/*
 * Gson type token that lets JSON be parsed into a Bar.
 */
package app.livesync;

import com.syvarel.easybarrier.barlist.Bar;
import com.google.gson.reflect.TypeToken;

public final class BarListType extends TypeToken<Bar> {
}
