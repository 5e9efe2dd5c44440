/*
 * Holds up to six untyped Object fields whose meaning depends on which constructor built the
 * instance, and each method casts the fields it needs to the type it expects. The call-starting
 * constructor stores a pass, inserts it through the DefaultUnit singleton, and for "Local" passes
 * subscribes to the stored pass and starts PhoneCallServiceParse with the pass as JSON. The kind
 * constructor instead fills the fields with groups of appcompat drawable ids. Other methods treat
 * source as a KalmanFilter (location and distance) or as a StatusChangeListener (status updates),
 * and treat metadata as a Map or as the last status string.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.R;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.ReadType;
import com.syvarel.easybarrier.telephoneparse.Pass;
import com.syvarel.easybarrier.telephoneparse.PhoneCallServiceParse;

import app.addbar.BarRemoteCallback;
import app.barlist.DefaultUnit;
import app.livesync.DbQueryParams;
import app.livesync.JsonHolder;
import app.livesync.ParseCommon;
import app.livesync.PlatformParse;
import app.livesync.ParseDataStore;
import app.settings.AppLog;
import app.ui.AppPreferences;
import kotlin.jvm.internal.Intrinsics;
import app.kalman.KalmanFilter;
import telephone.PassCallback;
import telephone.StatusChangeListener;

import java.util.Map;

/**
 * Because every field is an Object, calling a method whose cast does not match how the instance
 * was built throws ClassCastException.
 */
public final class PhoneCallHelper {

    //constructor for init phone call
    public PhoneCallHelper(Context contextIn, AppPreferences sharedPreferencesIn, Pass passIn) {
        super();
        source = null;
        sourceCache = sharedPreferencesIn;
        payload = "empty";
        this.pass = passIn;
        context = contextIn;
        AppLog.log("in callParse");
        // Pass type decides the flow, and the string comparison is case-sensitive: "Local" inserts
        // synchronously and starts the service, "Remote" hands the result to a callback, and any
        // other type only stores the fields.
        if (Intrinsics.areEqual(((Pass) pass).getType(), "Local")) {
            Pass pass = (Pass) this.pass;
            AppLog.log("make call: " + pass);
            // A null result, meaning no inserted pass was returned, skips both the subscription
            // and the service start.
            Pass insertedPass = (Pass) DefaultUnit.VALUE.insertObject(pass, pass.queryCode(), null);
            if (insertedPass != null) {
                subscribePassById(insertedPass.get_id());
                AppLog.log("makecall debug pass1 =" + insertedPass);
                String passJson = JsonHolder.GSON.toJson(insertedPass);
                Context c = (Context) context;
                Intrinsics.checkNotNull(passJson);
                String type = insertedPass.getType();
                Intent intent = new Intent(c, PhoneCallServiceParse.class);
                intent.setAction("make_call_local");
                // Despite the extra's name, it carries the whole inserted pass serialized with
                // Gson, not just its id.
                intent.putExtra("passId", passJson);
                intent.putExtra("type", type);
                c.startService(intent);
            }
        } else if (Intrinsics.areEqual(((Pass) this.pass).getType(), "Remote")) {
            Pass pass = (Pass) this.pass;
            AppLog.log("make call: " + pass);
            // No service is started here; the insert result goes to BarRemoteCallback, built with
            // this helper, tag 2 and the pass.
            DefaultUnit.VALUE.insertObject(
                    pass,
                    pass.queryCode(),
                    new BarRemoteCallback(this, 2, pass));
        }
    }

    /**
     * Linear scan; returns false for an empty array, and duplicates do not matter. A null array
     * throws NullPointerException.
     */
    public static boolean containsId(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    public Object source;
    public Object sourceCache;
    public Object payload;
    public Object pass;
    public Object context;
    public Object metadata;

    /**
     * Leaves all six fields null.
     */
    public PhoneCallHelper() {
    }

    public PhoneCallHelper(Object source1,
                           Object sourceCache1,
                           Object payload1,
                           Object pass1,
                           Object context1,
                           Object metadata1) {
        source = source1;
        sourceCache = sourceCache1;
        payload = payload1;
        pass = pass1;
        context = context1;
        metadata = metadata1;
    }

    // kinds 2 and 3 leave all fields empty; any other kind fills the tint resource tables
    public PhoneCallHelper(int kind) {
        if (kind != 2) {
            if (kind != 3) {
                // Each array is a group of appcompat drawable resource ids, so on such an instance
                // pass and context hold int[] values rather than a Pass and a Context.
                source = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha,
                        R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
                sourceCache = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                        R.drawable.abc_seekbar_tick_mark_material,
                        R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                        R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                        R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
                payload = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha,
                        R.drawable.abc_textfield_search_activated_mtrl_alpha,
                        R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material,
                        R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl,
                        R.drawable.abc_text_select_handle_right_mtrl};
                pass = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
                        R.drawable.abc_menu_hardkey_panel_mtrl_mult};
                context = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
                metadata = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
                        R.drawable.abc_btn_check_material_anim,
                        R.drawable.abc_btn_radio_material_anim};
                return;
            }
            return;
        }
    }

    /**
     * Needs metadata to be a Map. Null throws IllegalStateException, and a String left there by
     * updateStatus fails the cast instead.
     */
    public final void putMetadata(String key, String value) {
        Map map = (Map) metadata;
        if (map != null) {
            map.put(key, value);
            return;
        }
        throw new IllegalStateException("Property \"autoMetadata\" has not been set");
    }

    /**
     * Reads rows 0 and 1 of the filter's state estimate and scales them down by 1000. For example,
     * an estimate of 55750 gives 55.75. A null source throws NullPointerException.
     */
    public final double[] getLocation() {
        double[] location = new double[2];
        KalmanFilter filter = (KalmanFilter) source;
        location[0] = filter.stateEstimate.data[0][0] / 1000.0;
        location[1] = filter.stateEstimate.data[1][0] / 1000.0;
        return location;
    }

    /**
     * Does nothing when the singleton is not initialized. Otherwise it subscribes to passById with
     * passId as the only query parameter, reads offline, and routes results to a PassCallback of
     * kind 0.
     */
    public final void subscribePassById(String passId) {
        ParseCommon singleton = DefaultUnit.VALUE;
        DbQueryCode code = DbQueryCode.passById;
        PassCallback callback = new PassCallback(this, 0);
        if (singleton.isInitialized()) {
            AppLog.log("parse func subscribe " + code);
            PlatformParse platform = singleton.getPlatformParse();
            DbQueryParams params = new DbQueryParams(passId, null, null, null, null, null, null, null);
            ReadType readType = ReadType.offline;
            ((ParseDataStore) platform).subscribe2(code, params, readType, callback);
        }
    }

    /**
     * Sets the transition entries that couple state rows 0 and 1 to rows 2 and 3, scaled by 0.001.
     * For example, a distance of 500 writes 0.5 into both, matching the 1000 scale used by
     * getLocation.
     */
    public final void setDistance(double distance) {
        ((KalmanFilter) source).stateTransition.data[0][2] = distance * 0.001d;
        ((KalmanFilter) source).stateTransition.data[1][3] = distance * 0.001d;
    }

    public final void updateStatus(String barId,
                                   String status,
                                   boolean callComplete,
                                   boolean isError) {
        // Overwrites metadata with the raw status even when no listener is set, which replaces any
        // Map that putMetadata relies on. A null status throws NullPointerException at the switch.
        metadata = status;
        StatusChangeListener statusChangeListener = (StatusChangeListener) source;
        if (statusChangeListener != null) {
            String statusText = "";
            // Cases are case-sensitive: "ertimeout" is all lower-case while the other error codes
            // use camel case. An unknown status keeps the empty text.
            switch (status) {
                case "erPhoneInCall": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_phonebusy);
                    break;
                }
                case "erPhoneInRoaming": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_roaming);
                    break;
                }
                case "ertimeout": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_timeout);
                    break;
                }
                case "okcomplete": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_complete);
                    break;
                }
                case "erPhoneNotFound": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_phonenotfound);
                    break;
                }
                case "erServiceBusy": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_serviceisbusy);
                    break;
                }
                case "erServiceRestricted": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_servicerestricted);
                    break;
                }
                case "connecting": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_start);
                    break;
                }
                case "startingCall": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_startingcall);
                    break;
                }
                case "calling": {
                    statusText = ((Context) context).getString(com.syvarel.easybarrier.R.string.state_calling);
                    break;
                }
            }
            Intrinsics.checkNotNull(statusText);
            // The listener receives both the raw status code and its localized text, for example
            // "okcomplete" together with the state_complete string.
            statusChangeListener.onStatusChanged(barId, status, statusText, callComplete, isError);
        }
    }


}
