package app.livesync;

import com.syvarel.easybarrier.utils.Cfg;
import types.TypeHolder;

/**
 * Type token for Cfg, used in the same way as BarListType.
 */
public final class CfgType extends TypeHolder<Cfg> {
}
