/*
 * Holds one shared ParseCommon instance, created when the class loads.
 */
package app.barlist;

import app.livesync.ParseCommon;

public abstract class DefaultUnit {
    public static final ParseCommon VALUE = new ParseCommon();
}
