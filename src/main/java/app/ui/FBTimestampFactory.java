/*
 * Builds an FBTimestamp from the current system time.
 */
package app.ui;

import com.syvarel.easybarrier.utils.FBTimestamp;

import java.util.Date;

public final class FBTimestampFactory {
    public static FBTimestamp now() {
        return new FBTimestamp(new Date());
    }
}
