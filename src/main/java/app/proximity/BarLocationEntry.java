/*
 * Plain record for one bar's details and position; the proximity timers read its location for
 * distance checks and its title for notification text.
 */
package app.proximity;

import android.location.Location;

import com.syvarel.easybarrier.utils.FBTimestamp;

public final class BarLocationEntry {
    public String title;
    public String phone;
    public String type;
    public Location location;
    public FBTimestamp timestamp;
    public Float speed;
    public int distance;
    public int accuracy;
    public String masterUser;
    public String masterBar;
    public String masterShare;
    public String codeword;
}
