/*
 * Loads the app's settings from the default SharedPreferences into public fields. It keeps a
 * per-bar map and a share-token map as Gson JSON strings, keeps an optional debug event log, and
 * pushes the purchase state into static limits on BarListActivity. The constructor seeds defaults,
 * reads the first-run and purchase flags, calls loadPrefs and then restores both maps. After that,
 * callers either change fields and call savePrefs or use the put and set methods, which commit at
 * once. The call history and the app log are read only when loadCallHistory or loadAppLog is
 * called, and writes use synchronous commit.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings.AppLog;

import com.google.gson.Gson;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.utils.FBTimestamp;

import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class AppPreferences {

    /**
     * True only when the "isfirstrun" usage flag is enabled and "preffirstrun" is missing or true;
     * it is fixed at construction.
     */
    public final boolean firstRun;
    public final SharedPreferences prefs;

    /**
     * Each ...Key field is the storage key for the field after it. loadPrefs and savePrefs must
     * use the same key for a setting: loadPrefs often writes the key as a literal string, so
     * renaming one means changing both.
     */
    public final String barFocusKey = "BARFOCUSID";
    public String barFocusId;
    public int simSlotNumber;

    public final String adIdKey = "prefadid";
    public String adId;

    public final String disclaimerConfirmedKey = "prefdisclaimerconfirmed";
    public boolean disclaimerConfirmed;

    public final String proximityActivatedKey = "prefproximityactivated";
    public boolean proximityActivated;

    public final String proximityServiceStartedKey = "prefproximityservicestarted";
    public boolean proximityServiceStarted;

    public final String proximityServiceModeKey = "prefproximityservicemode";
    public String proximityServiceMode;

    public final String proximityPowerModeKey = "prefproximitypowermode";
    public String proximityPowerMode;

    public final String proximitySoundKey = "prefproximitysound";
    public boolean proximitySoundOn;

    public final String proximityDistanceKey = "prefproximitydistance";
    public int proximityDistance;

    public final String proximityDistanceCarKey = "prefproximitydistancecar";
    public int proximityDistanceCar;

    public final String proximityActionDefaultOpenKey = "prefproximityactiondefaultopen";
    public boolean proximityActionDefaultOpen;

    public final String proximityNotifyTimeoutKey = "prefproximitynotifiytimeout";
    public int notifyTimeout;

    public final String proximityWhitelistKey = "prefproximitywhitelist";
    public String whitelist;

    public final String proximityBlacklistKey = "prefproximityblacklist";
    public String blacklist;

    /**
     * soundLocalCall is read from "soundlocalcall" in loadPrefs, while debugMsgCallNotDone uses
     * the key on this line.
     */
    public final String debugMsgCallNotDoneKey = "prefdebugmsgreceivedcallnotdone";
    public boolean soundLocalCall;
    public int debugMsgCallNotDone;

    public final String callHistoryKey = "prefcallhistory";
    /**
     * Starts as an empty list; after a successful loadCallHistory it holds String arrays, as
     * CallHistoryTypeToken describes.
     */
    public ArrayList callHistory;

    public final String rateStateKey = "prefratestate";
    public String rateState;

    public final String releaseDebugKey = "prefreleasedebug";
    public boolean releaseDebug;

    public final String mapTypeKey = "prefmaptype";
    public int mapType;

    public final String appLogKey = "prefapplog";
    /**
     * Stays null until loadAppLog runs with releaseDebug set, and then holds AppLogEntry objects.
     */
    public ArrayList appLog;

    public final String graceBarKey = "prefgracebar";
    public int graceBarCount;

    public final String graceShareKey = "prefgraceshare";
    public int graceShareCount;

    /**
     * Prefix for the per-feature usage flags; a flag missing from storage counts as enabled, see
     * isUsageEnabled.
     */
    public final String usagePrefix = "prefusage_";

    public final String simSlotNumberKey = "prefsimslotnumber";

    public final String barToPhoneKey = "credbar2phone";
    /**
     * Maps a bar id to its stored string value; putBarToPass rewrites the whole map as JSON on
     * each call, and getPermissionState classifies its values.
     */
    public HashMap barToPass;
    public final String tokenToShareKey = "credtoken2share";
    public HashMap tokenToShare;

    /**
     * Read after the first-run branch writes true to the same key, so on a first run this is
     * always true.
     */
    public final boolean shareCountReduced;
    /**
     * Purchase flags keyed by their storage keys; seeding "fullversion" in the constructor is what
     * tells the load loop which keys to read.
     */
    public final HashMap payPrefs = new HashMap();

    public boolean isSharing;

    // set while the app runs on a car head unit; not stored
    public boolean isCarHeadUnit;
    // highlights the menu button (yellow) when set; not stored
    public boolean highlightMenu;

    public AppPreferences(Context mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "context");

        String bn = PreferenceManager.getDefaultSharedPreferencesName(mainActivity);

        this.prefs = mainActivity.getSharedPreferences(bn, 0);

        this.barFocusId = "";

        // Defaults used before loadPrefs runs; loadPrefs overwrites most of them right away with
        // stored values or its own fallbacks.
        this.mapType = 1;
        this.proximityServiceMode = "Silent";
        this.proximityPowerMode = "Charge";
        this.proximitySoundOn = true;
        this.proximityDistance = 33;
        this.proximityDistanceCar = 33;
        this.proximityActionDefaultOpen = true;
        this.notifyTimeout = 7;
        this.whitelist = "";
        this.blacklist = "";
        this.soundLocalCall = true;
        this.barToPass = new HashMap<>();
        this.tokenToShare = new HashMap<>();
        this.adId = "0";

        this.payPrefs.put("fullversion", false);

        this.disclaimerConfirmed = this.prefs.getBoolean(this.disclaimerConfirmedKey, false);

        // The && short-circuits, so when the "isfirstrun" usage flag is disabled, "preffirstrun"
        // is never read and firstRun is false.
        this.firstRun = (this.isUsageEnabled("isfirstrun") && this.prefs.getBoolean("preffirstrun", true));

        if (this.firstRun) {
            AppLog.log("check first run, set True");

            // commit is synchronous, so the read of this key a few lines below already sees true.
            this.prefs.edit().putBoolean("prefsharecountreduced", true).commit();
        } else {
            AppLog.log("check first run, set False");
        }

        this.shareCountReduced = this.prefs.getBoolean("prefsharecountreduced", false);

        // Putting a value under a key that already exists is not a structural change to a HashMap,
        // so writing during this entrySet loop does not throw ConcurrentModificationException.
        for (Object obj : this.payPrefs.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            this.payPrefs.put(entry.getKey(), this.prefs.getBoolean((String) entry.getKey(), false));
        }

        AppLog.log("Loaded payPrefs " + this.payPrefs);

        // loadPrefs runs before the two maps are restored; the maps' own defaults were set just
        // above, so the order between them does not matter.
        this.loadPrefs();

        String strBarToPhone = this.prefs.getString(this.barToPhoneKey, "{}");

        AppLog.log("preferences restore B2P " + strBarToPhone);

        Type barToPassTypeToken = new BarToPassTypeToken().getType();
        // When the key is missing, the fallback "{}" parses to an empty map, so barToPass is never
        // left holding stale defaults.
        Object barToPassJSON = new Gson().fromJson(strBarToPhone, barToPassTypeToken);

        barToPass = (HashMap) barToPassJSON;


        String strTokenToShare = this.prefs.getString(this.tokenToShareKey, "{}");

        AppLog.log("preferences restore T2S");

        Type tokenToShareJSON = new TokenToShareTypeToken().getType();
        Object result2 = new Gson().fromJson(strTokenToShare, tokenToShareJSON);

        tokenToShare = (HashMap) result2;
        // The call history is not read here; call loadCallHistory to fill it.
        callHistory = new ArrayList();
    }

    /**
     * Updates the in-memory map and then commits the whole map again as one JSON string, for
     * example {"bar1":"+4912345"}. A repeated key replaces the old value.
     */
    public final void putBarToPass(String inkey, String payload) {
        Intrinsics.checkNotNullParameter(inkey, "inkey");

        barToPass.put(inkey, payload);

        String barToPassJSON = new Gson().toJson(this.barToPass);

        AppLog.log("preferences add B2P " + barToPassJSON);

        this.prefs.edit().putString(this.barToPhoneKey, barToPassJSON).commit();
    }

    public final void putTokenToShare(String inkey, String payload) {
        Intrinsics.checkNotNullParameter(inkey, "inkey");

        tokenToShare.put(inkey, payload);

        String tokenToShareJSON = new Gson().toJson(tokenToShare);

        // Unlike putBarToPass, only the key is logged, not the map contents.
        AppLog.log("preferences add T2S (added " + inkey + ")");

        this.prefs.edit().putString(this.tokenToShareKey, tokenToShareJSON).commit();
    }

    /**
     * Classifies the stored bar values. A value made only of digits and '+' counts as full, and
     * any other value counts as geo. One full entry is enough to give "fullPermissions"; with no
     * entries the result is "noPermissions".
     */
    public final String getPermissionState() {
        boolean hasFull = false, hasGeo = false;

        Pattern pattern = Pattern.compile("[0123456789+]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");


        for (Object obj : this.barToPass.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;

            CharSequence input = (CharSequence) entry.getValue();
            Intrinsics.checkNotNullParameter(input, "input");

            // Deletes every digit and '+' from the value; for example "+4912345" becomes "" (full)
            // and "gate7" becomes "gate" (geo).
            if (pattern.matcher(input).replaceAll("").length() == 0) {
                hasFull = true;
            } else {
                hasGeo = true;
            }
        }

        return hasFull ? "fullPermissions" : hasGeo ? "geoPermissions" : "noPermissions";
    }

    /**
     * A flag that is absent reads as true, so a feature stays enabled until disableUsage stores
     * false for it.
     */
    public final boolean isUsageEnabled(String key) {
        return this.prefs.getBoolean(usagePrefix + key, true);
    }

    public final void disableUsage(String str) {
        this.prefs.edit().putBoolean(usagePrefix + str, false).commit();
    }

    /**
     * Returns "" unless releaseDebug is set. Otherwise it reloads the stored log and writes one
     * line per entry as "HH:mm:ss barName message", for example "14:03:09  door opened"; the
     * double space appears because logAppEvent stores an empty bar name.
     */
    public final String getAppLogText() {
        String applog = "";

        if (!this.releaseDebug) {
            return applog;
        }

        loadAppLog();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        Intrinsics.checkNotNull(this.appLog);

        for (Iterator it = this.appLog.iterator(); it.hasNext(); ) {
            AppLogEntry appLogEntry = (AppLogEntry) it.next();

            applog = new StringBuilder(applog).append(simpleDateFormat.format(appLogEntry.timestamp.toDate())).append(' ').append(appLogEntry.barName).append(' ').append(appLogEntry.message).append('\n').toString();
        }
        return applog;
    }

    /**
     * An unknown bar id yields "" instead of null, so callers can compare the result without a
     * null check.
     */
    public final String getBarToPass(String barId) {
        Intrinsics.checkNotNullParameter(barId, "barId");
        Object bar = this.barToPass.get(barId);

        if (bar == null) {
            bar = "";
        }

        return (String) bar;
    }

    /**
     * Builds a semicolon-separated summary of the proximity settings. For example, activated and
     * started, Charge, Silent, distance 33 with car distance 33 and sound on gives
     * "Enabled;Started;Charge;Silent;D:33;S:+".
     */
    public final String getProximityStatus() {
        String res = "";

        if (this.proximityActivated) {
            res += this.proximityServiceStarted ? "Enabled;Started" : "Enabled;Stopped";

            res = res + ";" + this.proximityPowerMode;
            res = new StringBuilder(res + ";" + this.proximityServiceMode).append(";D:").append(this.proximityDistance).toString();

            // The car distance is added only when it differs from the normal distance, as in
            // ";D:33;DC:50".
            if (this.proximityDistance != this.proximityDistanceCar) {
                res = new StringBuilder(res).append(";DC:").append(this.proximityDistanceCar).toString();
            }

            res = res + (this.proximitySoundOn ? ";S:+" : ";S:-");

            // Notify mode adds the default action and the timeout, for example ";Open;T:7".
            if (this.proximityServiceMode.equals("Notify")) {
                res = res + (this.proximityActionDefaultOpen ? ";Open" : ";Cancel");
                res = new StringBuilder(res).append(";T:").append(this.notifyTimeout).toString();
            }
            String list = "";

            // Each non-empty list adds one letter, blacklist first; both non-empty gives ";W:BW".
            list = (!Intrinsics.areEqual(this.blacklist, "")) ? list + "B" : list;
            list = (!Intrinsics.areEqual(this.whitelist, "")) ? list + "W" : list;
            res = (!Intrinsics.areEqual(list, "")) ? res + ";W:" + list : res;
        } else {
            res += "Disabled";
        }

        return res;
    }

    /**
     * Does nothing unless releaseDebug is set. If parsing throws any exception, the in-memory log
     * becomes an empty list and the stored value is overwritten with "{}".
     */
    public final void loadAppLog() {
        if (!this.releaseDebug) {
            return;
        }

        SharedPreferences prefs = this.prefs;
        String str2 = this.appLogKey;

        String result = prefs.getString(str2, "{}");

        Type type = new AppLogTypeToken().getType();

        try {
            this.appLog = (ArrayList) new Gson().fromJson(result, type);
        } catch (Exception e) {
            this.appLog = new ArrayList();
            AppLog.log("invalid applog type, recreate");

            prefs.edit().putString(str2, "{}").commit();
        }


    }

    /**
     * When nothing is stored, callHistory keeps its current value. On a parse failure, the stored
     * key is removed (putString with null is the same as remove), but the in-memory list is left
     * as it was.
     */
    public final void loadCallHistory() {
        SharedPreferences prefs = this.prefs;
        String callHistoryKey = this.callHistoryKey;

        String result = prefs.getString(callHistoryKey, null);

        AppLog.log("Load callhist " + result);


        if (result != null) {
            try {
                Type type = new CallHistoryTypeToken().getType();
                Object resultObj = new Gson().fromJson(result, type);

                Intrinsics.checkNotNullExpressionValue(resultObj, "fromJson(...)");

                this.callHistory = (ArrayList) resultObj;

            } catch (Exception e) {
                AppLog.log("exception read call history: " + e.getMessage() + ", clear record");

                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(callHistoryKey, null);
                edit.commit();
            }
        }
    }

    /**
     * Reads every stored setting into its field; each missing key falls back to the default passed
     * in the get call on the same line.
     */
    public final void loadPrefs() {
        SharedPreferences prefs = this.prefs;

        this.barFocusId = prefs.getString(this.barFocusKey, "");

        this.soundLocalCall = this.prefs.getBoolean("soundlocalcall", true);

        String simSlotStr = prefs.getString("prefsimslotnumber", "-1");
        this.simSlotNumber = ((simSlotStr != null) ? Integer.parseInt(simSlotStr) : -1);

        // no slot stored yet: use the first one and persist it
        if (this.simSlotNumber == -1) {
            this.simSlotNumber = 0;
            this.prefs.edit().putString(this.simSlotNumberKey, String.valueOf(this.simSlotNumber)).commit();
        }


        this.proximityActivated = this.prefs.getBoolean("prefproximityactivated", false);
        this.proximityServiceStarted = this.prefs.getBoolean("prefproximityservicestarted", false);

        this.proximityServiceMode = prefs.getString("prefproximityservicemode", "Silent");

        if (this.proximityServiceMode == null) {
            this.proximityServiceMode = "Silent";
        }

        this.proximityPowerMode = prefs.getString("prefproximitypowermode", "Charge");

        if (this.proximityPowerMode == null) {
            this.proximityPowerMode = "Charge";
        }

        this.proximitySoundOn = this.prefs.getBoolean("prefproximitysound", true);

        this.proximityDistance = this.prefs.getInt("prefproximitydistance", 33);
        // The car distance defaults to the distance just read, so with no stored car value both
        // are equal (for example 33 and 33), and getProximityStatus then leaves out the DC part.
        this.proximityDistanceCar = this.prefs.getInt("prefproximitydistancecar", this.proximityDistance);

        this.proximityActionDefaultOpen = this.prefs.getBoolean("prefproximityactiondefaultopen", true);
        this.notifyTimeout = this.prefs.getInt("prefproximitynotifiytimeout", 10);

        String listBuf = "";

        String blacklistResult = prefs.getString("prefproximitywhitelist", "");
        listBuf = "";
        if (blacklistResult == null) {
            blacklistResult = listBuf;
        }
        this.whitelist = blacklistResult;

        listBuf = "";
        String whitelistResult = prefs.getString("prefproximityblacklist", "");

        if (whitelistResult == null) {
            whitelistResult = listBuf;
        }
        this.blacklist = whitelistResult;
        listBuf = "";

        String adIdResult = prefs.getString(this.adIdKey, "");

        if (adIdResult == null) {
            adIdResult = listBuf;
        }
        this.adId = adIdResult;

        // releaseDebug controls whether loadAppLog, logAppEvent and getAppLogText do anything.
        this.releaseDebug = this.prefs.getBoolean("prefreleasedebug", false);

        this.graceBarCount = this.prefs.getInt("prefgracebar", 0);
        this.graceShareCount = this.prefs.getInt("prefgraceshare", 0);

        this.mapType = this.prefs.getInt("prefmaptype", 1);

        this.debugMsgCallNotDone = this.prefs.getInt("prefdebugmsgreceivedcallnotdone", 0);

        // rateState stays null when nothing is stored; setRateState is the only method here that
        // writes it.
        this.rateState = this.prefs.getString("prefratestate", null);
    }

    /**
     * Appends an entry with the current time and an empty bar name, trims the list and commits the
     * whole log again. Does nothing unless releaseDebug is set. The stored log is reloaded first,
     * so the new entry is added to what is on disk rather than to an older copy in memory.
     */
    public final void logAppEvent(String string) {
        Intrinsics.checkNotNullParameter(string, "msg");

        if (!this.releaseDebug) {
            return;
        }

        loadAppLog();

        FBTimestamp timestamp = FBTimestampFactory.now();

        AppLogEntry entry = new AppLogEntry();
        entry.timestamp = timestamp;
        entry.barName = "";
        entry.message = string;

        if (this.appLog != null) {
            this.appLog.add(entry);
        }

        if (this.appLog != null) {
            int size = this.appLog.size();

            int limit = 40; // keep at most 40 entries, dropping the oldest
            // Only one entry is removed per call, so the list stays within the limit only while
            // the stored log held 40 or fewer entries before this call.
            if (size > limit) {
                ArrayList arrayList = this.appLog;
                if (arrayList != null) {
                    arrayList.remove(0);
                }
            }
        }

        String result;
        boolean filled = this.appLog != null;
        // A null or empty log is stored as "{}" instead of "[]".
        if (filled && this.appLog.size() > 0) {
            result = new Gson().toJson(this.appLog);
        } else {
            result = "{}";
        }

        this.prefs.edit().putString(this.appLogKey, result).commit();
    }

    /**
     * Writes the listed fields in one editor batch with a single commit. The white and black
     * lists, the rate state, the call history and the two maps are not part of this batch.
     */
    public final void savePrefs() {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(this.barFocusKey, this.barFocusId);
        edit.putString(this.simSlotNumberKey, String.valueOf(this.simSlotNumber));

        edit.putBoolean(this.proximityActivatedKey, this.proximityActivated);
        edit.putBoolean(this.proximityServiceStartedKey, this.proximityServiceStarted);

        edit.putString(this.proximityServiceModeKey, this.proximityServiceMode);
        edit.putString(this.proximityPowerModeKey, this.proximityPowerMode);

        edit.putString(this.adIdKey, this.adId);

        edit.putBoolean(this.proximitySoundKey, this.proximitySoundOn);

        edit.putInt(this.proximityDistanceKey, this.proximityDistance);
        edit.putInt(this.proximityDistanceCarKey, this.proximityDistanceCar);

        edit.putBoolean(this.proximityActionDefaultOpenKey, this.proximityActionDefaultOpen);
        edit.putInt(this.proximityNotifyTimeoutKey, this.notifyTimeout);

        edit.putBoolean(this.releaseDebugKey, this.releaseDebug);

        edit.putInt(this.mapTypeKey, this.mapType);
        edit.putInt(this.graceBarKey, this.graceBarCount);
        edit.putInt(this.graceShareKey, this.graceShareCount);
        edit.commit();
    }


    public final void setRateState(String str) {
        this.rateState = str;
        this.prefs.edit().putString(this.rateStateKey, this.rateState).commit();
    }

    /**
     * Sets the static limits from the "fullversion" flag, where a missing flag counts as false.
     * For example, without the full version the limits are 1 bar, 2 calls and 1 or 4 shares; with
     * it they are 3 bars, 12 calls and 36 shares.
     */
    public final void applyPayState() {
        Boolean bool = (Boolean) this.payPrefs.get("fullversion");

        if (bool == null || !bool) {

            BarListActivity.fullVersion = false;
            BarListActivity.baseBarLimit = 1;

            // shareCountReduced is true after any first run, so newer installs get 1 share instead
            // of 4.
            if (this.shareCountReduced) {
                BarListActivity.shareLimit = 1;
            } else {
                BarListActivity.shareLimit = 4;
            }
            BarListActivity.callLimit = 2;
        } else {

            BarListActivity.fullVersion = true;

            BarListActivity.baseBarLimit = 3;

            BarListActivity.callLimit = 12;
            BarListActivity.shareLimit = 36;
        }
        // The grace counts are copied whatever the purchase state is.
        BarListActivity.extraBarCount = this.graceBarCount;
        BarListActivity.graceShareCount = this.graceShareCount;
    }

    /**
     * Makes payPrefs match the given list: each key found in the list becomes true and every other
     * key becomes false. Returns whether anything changed. Only on a change does it store each
     * flag (one commit per key) and reapply the limits. For example, ["fullversion"] with a stored
     * false gives true and switches to the full limits.
     */
    public final boolean updatePayPrefs(ArrayList arrayList) {
        boolean opStatus = false;

        for (Object element : this.payPrefs.entrySet()) {
            if (arrayList.contains(((Map.Entry) element).getKey()) && !((Boolean) ((Map.Entry) element).getValue())) {
                this.payPrefs.put(((Map.Entry) element).getKey(), true);
                opStatus = true;
            }
            if (!arrayList.contains(((Map.Entry) element).getKey()) && ((Boolean) ((Map.Entry) element).getValue())) {
                this.payPrefs.put(((Map.Entry) element).getKey(), false);
                opStatus = true;
            }
        }
        if (opStatus) {
            AppLog.log("Save payPrefs " + this.payPrefs);

            for (Object o : this.payPrefs.entrySet()) {
                this.prefs.edit().putBoolean((String) ((Map.Entry) o).getKey(), (Boolean) ((Map.Entry) o).getValue()).commit();
            }
            this.applyPayState();
        }

        return opStatus;
    }

}
