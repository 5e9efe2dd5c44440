/*
 * One debug log record with a timestamp, a bar name and a message, stored as JSON by
 * AppPreferences.
 */
package app.ui;

import com.syvarel.easybarrier.utils.FBTimestamp;

public final class AppLogEntry {

    public FBTimestamp timestamp;
    public String barName;
    public String message;
}
