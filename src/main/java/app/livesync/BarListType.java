package app.livesync;

import com.syvarel.easybarrier.barlist.Bar;
import types.TypeHolder;

/**
 * Type token for Bar. readMetadata in BarDataSource passes its type to Gson.
 */
public final class BarListType extends TypeHolder<Bar> {
}
