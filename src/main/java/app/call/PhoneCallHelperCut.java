/*
 * Gathers several helpers. Some build tint color lists and layered star drawables for widgets.
 * Others assemble device-state and transport-event records from loosely typed fields, or prepare
 * and send Firebase Cloud Messaging requests. The record builders and messaging methods share the
 * untyped fields source, sourceCache, payload, pass, context and metadata. Each method casts them
 * to its own types, so an instance works only for the methods whose casts match what was stored.
 * sendMessage calls addFirebaseParams to fill the request bundle, then chooses a transport based
 * on the installed Google Play services version, which is read lazily and cached under the
 * metadata lock.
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

import com.karumi.dexter.R;

import app.compat.ResourceCompat;
import app.livesync.ParseDataStore;
import app.livesync.ParsePlatform;
import app.tasks.TaskImpl;
import appcore.AppInstance;
import common.Checks;
import common.DeviceState;
import constants.LogTypes;
import continuations.TaskContinuation;
import core.AppMetadata;
import executors.TaskExecutor;
import graphics.ColorMixer;
import heartbeat.HeartBeatInfo;
import heartbeat.HeartBeatInfoImpl;
import heartbeat.HeartBeatStorage;
import helpers.ToStringBuilder;
import inject.LazyProvider;
import installations.InstallationToken;
import installations.Installations;
import installations.InstallationsApi;
import location.LocationFilter;
import meta.GmsMetadata;
import rpc.IpcClient;
import rpc.IpcRequest;
import rpc.ResponseContinuation;
import rpc.Rpc;
import rpc.RpcExecutors;
import shared.EncodedPayload;
import shared.Objects;
import shared.TransportEvent;
import useragent.UserAgentPublisher;
import wrappers.PackageWrappers;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

/**
 * Library parts (androidx.appcompat AppCompatDrawableManager, firebase-messaging GmsRpc, firebase-crashlytics,
 * transport-runtime) that R8 merged into PhoneCallHelper, moved here verbatim. Out of the build.
 */
public final class PhoneCallHelperCut {

    /**
     * ColorStateList takes the first entry whose state set matches, so the empty (default) state
     * must stay last. Pressed and focused both use the highlight composited over the accent.
     */
    public static ColorStateList buildButtonTint(Context context, int accentColor) {
        // states and colorStates are parallel arrays: entry i of one pairs with entry i of the
        // other.
        int[][] states = new int[4][];
        // The disabled entry uses bg alone, while pressed and focused blend h over the accent.
        int h = ThemeColors.getThemeColor(context, R.attr.colorControlHighlight);
        int bg = ThemeColors.getDisabledThemeColor(context, R.attr.colorButtonNormal);
        states[0] = ThemeColors.DISABLED_STATES;
        states[1] = ThemeColors.PRESSED_STATES;
        int accentAlpha = ColorMixer.composite(h, accentColor);
        states[2] = ThemeColors.FOCUSED_STATES;
        int compositeColor = ColorMixer.composite(h, accentColor);
        states[3] = ThemeColors.EMPTY_STATES;
        // The order matches states: disabled, pressed, focused, default.
        int[] colorStates = {bg, accentAlpha, compositeColor, accentColor};
        return new ColorStateList(states, colorStates);
    }

    /**
     * Builds three layers: the full star as background, the half star as secondary, and the full
     * star as progress. A drawable is reused only if it is already a BitmapDrawable of exactly
     * dimensionPixelSize square. Otherwise it is drawn into a new ARGB_8888 bitmap of that size.
     */
    public static LayerDrawable createRatingDrawable(TintResourceManager tintManager, Context context, int arg) {
        Drawable progressLayer;
        Drawable backgroundLayer;
        BitmapDrawable background;
        BitmapDrawable progress;
        BitmapDrawable secondary;
        BitmapDrawable secondaryLayer;
        LayerDrawable layerDrawable;
        // arg is a dimension resource id. Its pixel size sets both sides of every layer, for
        // example 36 px gives three 36 by 36 layers.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(arg);
        Drawable starDrawable = tintManager.getDrawable(context, com.syvarel.easybarrier.R.drawable.abc_star_black_48dp);
        Drawable halfStarDrawable = tintManager.getDrawable(context, com.syvarel.easybarrier.R.drawable.abc_star_half_black_48dp);
        // A bitmap star of exactly the requested size is reused without redrawing. A 144 px bitmap
        // with 36 px requested, or any non-bitmap drawable, is redrawn at 36 by 36 in the else
        // branch.
        if ((starDrawable instanceof BitmapDrawable) && starDrawable.getIntrinsicWidth() == dimensionPixelSize &&
                starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            background = (BitmapDrawable) starDrawable;
            // Progress wraps the same bitmap in its own drawable, so the tile mode set below does
            // not touch the background layer.
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            // The drawable is rasterised once, and the same bitmap backs both the background and
            // the progress drawables.
            Bitmap starBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(starBitmap);
            // Setting bounds before drawing scales the drawable to fill the square bitmap exactly.
            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starDrawable.draw(canvas);
            background = new BitmapDrawable(starBitmap);
            progress = new BitmapDrawable(starBitmap);
        }
        // Only the progress layer repeats along X. The other two keep the default tile mode.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        if ((halfStarDrawable instanceof BitmapDrawable) && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize &&
                halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            // The half star is used as is, because no tile mode is changed on the secondary layer.
            secondary = (BitmapDrawable) halfStarDrawable;
        } else {
            Bitmap halfStarBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas halfStarCanvas = new Canvas(halfStarBitmap);
            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarDrawable.draw(halfStarCanvas);
            secondary = new BitmapDrawable(halfStarBitmap);
        }
        secondaryLayer = secondary;
        progressLayer = progress;
        backgroundLayer = background;
        // LayerDrawable draws later layers on top, so the progress star is painted over the half
        // star and the background.
        layerDrawable = new LayerDrawable(new Drawable[]{backgroundLayer, secondaryLayer, progressLayer});
        // Ids are assigned by layer index, so they depend on the array order just above.
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        return layerDrawable;
    }

    /**
     * Sets a color filter with the given color on the mutated drawable. A null
     * mode falls back to {@link LoginCallback#DEFAULT_MODE}.
     */
    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        int state[] = DrawableStates.STATE_SET;
        // Mutating first keeps the filter off other drawables that share the same constant state.
        drawable = drawable.mutate();
        if (mode == null) {
            mode = LoginCallback.DEFAULT_MODE;
        }
        PorterDuff.Mode defaultMode = LoginCallback.DEFAULT_MODE;
        PorterDuffColorFilter porterDuffColorFilter;
        // The filter lookup is serialized on LoginCallback.class.
        synchronized (LoginCallback.class) {
            porterDuffColorFilter = TintResourceManager.getColorFilter(color, mode);
        }
        // setColorFilter replaces any filter the mutated copy already had.
        drawable.setColorFilter(porterDuffColorFilter);
    }


    /**
     * Builds a DeviceState from the shared fields. Because of the casts to wrapper types, a field
     * holding a value of another type throws ClassCastException instead of being reported as
     * missing.
     */
    public final DeviceState buildBatteryState() {
        // Source is passed through unchecked and may be null. The other five must be set, and
        // every missing one is listed. For example, if payload and metadata are unset the message
        // is "Missing required properties: proximityOn diskUsed".
        String str = "";
        // By the names in the messages and the constructor order, sourceCache holds
        // batteryVelocity, payload proximityOn, pass orientation, context ramUsed and metadata
        // diskUsed.
        if (((Integer) sourceCache) == null) {
            str = str.concat(" batteryVelocity");
        }
        if (((Boolean) payload) == null) {
            str = str.concat(" proximityOn");
        }
        if (((Integer) pass) == null) {
            str = android.support.v4.media.b_2.o(str, " orientation");
        }
        if (((Long) context) == null) {
            str = android.support.v4.media.b_2.o(str, " ramUsed");
        }
        if (((Long) metadata) == null) {
            str = android.support.v4.media.b_2.o(str, " diskUsed");
        }
        // An empty string means every required field was set, so the record is built.
        if (str.isEmpty()) {
            return new DeviceState(
                    (Double) source,
                    (Integer) sourceCache,
                    (Boolean) payload,
                    (Integer) pass,
                    (Long) context,
                    (Long) metadata);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    /**
     * Here source holds transportName, payload encodedPayload, pass eventMillis, context
     * uptimeMillis and metadata autoMetadata. sourceCache is passed as the Integer second
     * argument.
     */
    public final TransportEvent buildTransportEvent() {
        // SourceCache is optional here. The other five must be set, and all missing names are
        // collected into one exception.
        String str = "";
        if ((String) source == null) {
            str = str.concat(" transportName");
        }
        if (((EncodedPayload) payload) == null) {
            str = str.concat(" encodedPayload");
        }
        if (((Long) pass) == null) {
            str = android.support.v4.media.b_2.o(str, " eventMillis");
        }
        if (((Long) context) == null) {
            str = android.support.v4.media.b_2.o(str, " uptimeMillis");
        }
        if (((Map) metadata) == null) {
            str = android.support.v4.media.b_2.o(str, " autoMetadata");
        }
        if (str.isEmpty()) {
            return new TransportEvent((String) source,
                    (Integer) sourceCache,
                    (EncodedPayload) payload,
                    (Long) pass,
                    (Long) context,
                    (Map<String, String>) metadata);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    /**
     * Returns the task created by continueWith, so callers see the continuation's outcome rather
     * than the input task's.
     */
    public final TaskImpl withErrorHandling(TaskImpl task) {
        return task.continueWith(new TaskExecutor(9), new TaskContinuation(this, 14));
    }

    public final void setEncodedPayload(EncodedPayload encodedPayload) {
        // Rejecting null here means buildTransportEvent reports encodedPayload only when it was
        // never set.
        if (encodedPayload != null) {
            payload = encodedPayload;
            return;
        }
        throw new NullPointerException("Null encodedPayload");
    }

    public final ColorStateList getTintList(Context context, int resId) {
        // Specific resource ids are checked first, then the tables in the order sourceCache,
        // context, metadata, so an id in several tables gets the first match. Unknown ids return
        // null.
        ColorStateList colorStateList = null;
        if (resId == R.drawable.abc_edit_text_material) {
            colorStateList = ResourceCompat.loadColorStateList(context, R.color.abc_tint_edittext);
        } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            colorStateList = ResourceCompat.loadColorStateList(context, R.color.abc_tint_switch_track);
        } else if (resId == R.drawable.abc_switch_thumb_material) {
            // Disabled comes first, checked second and default last, so the default color applies
            // only when neither earlier state matches.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeColors.getThemeColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A missing or non-stateful thumb list falls back to theme colors. A stateful one
            // supplies its own disabled and default colors. The checked state always uses
            // colorControlActivated.
            if (thumbColors == null || (!thumbColors.isStateful())) {
                states[0] = ThemeColors.DISABLED_STATES;
                colors[0] = ThemeColors.getDisabledThemeColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeColors.CHECKED_STATES;
                colors[1] = ThemeColors.getThemeColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATES;
                colors[2] = ThemeColors.getThemeColor(context, R.attr.colorSwitchThumbNormal);
            } else {
                states[0] = ThemeColors.DISABLED_STATES;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATES;
                colors[1] = ThemeColors.getThemeColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATES;
                colors[2] = thumbColors.getDefaultColor();
            }
            colorStateList = new ColorStateList(states, colors);
        } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            // Default buttons use colorButtonNormal as the accent, and colored buttons below use
            // colorAccent.
            colorStateList = buildButtonTint(context, ThemeColors.getThemeColor(context, R.attr.colorButtonNormal));
        } else if (resId == R.drawable.abc_btn_borderless_material) {
            // An accent of 0 is a fully transparent color, so the default state of a borderless
            // button carries no tint.
            colorStateList = buildButtonTint(context, 0);
        } else if (resId == R.drawable.abc_btn_colored_material) {
            colorStateList = buildButtonTint(context, ThemeColors.getThemeColor(context, R.attr.colorAccent));
        } else if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            colorStateList = ResourceCompat.loadColorStateList(context, R.color.abc_tint_spinner);
        } else {
            // This branch requires the tables from PhoneCallHelper(int) with a kind other than 2
            // or 3. Otherwise containsId receives null and throws.
            if (containsId((int[]) sourceCache, resId)) {
                colorStateList = ThemeColors.getThemeColorStateList(context, R.attr.colorControlNormal);
            } else if (containsId((int[]) this.context, resId)) {
                colorStateList = ResourceCompat.loadColorStateList(context, R.color.abc_tint_default);
            } else if (containsId((int[]) metadata, resId)) {
                colorStateList = ResourceCompat.loadColorStateList(context, R.color.abc_tint_btn_checkable);
            } else if (resId == R.drawable.abc_seekbar_thumb_material) {
                colorStateList = ResourceCompat.loadColorStateList(context, R.color.abc_tint_seek_thumb);
            }
            return colorStateList;
        }
        return colorStateList;
    }

    /**
     * Fills the request bundle in place with sender and scope, app id, Play services and OS
     * versions, app version, a hash of the app name, the installation auth token and id, the
     * client version and, when due, the heartbeat headers. Of the installation lookups, only the
     * id lookup can throw out of this method.
     */
    public final void addFirebaseParams(String sender, String scope, Bundle bundle) throws InterruptedException, ExecutionException {
        // The sender is written to both "sender" and "subtype".
        bundle.putString("scope", scope);
        bundle.putString("sender", sender);
        bundle.putString("subtype", sender);
        AppInstance app = (AppInstance) source;
        app.checkNotDeleted();
        bundle.putString("gmp_app_id", app.options.applicationId);
        AppMetadata appMetadata = (AppMetadata) sourceCache;
        int gmsCoreVersionCode;
        synchronized (appMetadata) {
            // A value of 0 means not read yet. If the package is missing it stays 0, and the
            // lookup is retried on the next call under the same lock.
            if (appMetadata.gmsVersionCode == 0) {
                PackageInfo packageInfo = appMetadata.getPackageInfo("com.google.android.gms");
                if (packageInfo != null) {
                    appMetadata.gmsVersionCode = packageInfo.versionCode;
                }
            }
            gmsCoreVersionCode = appMetadata.gmsVersionCode;
        }
        bundle.putString("gmsv", Integer.toString(gmsCoreVersionCode));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((AppMetadata) sourceCache).getAppVersionCode());
        AppMetadata versionMetadata = (AppMetadata) sourceCache;
        String str = "[HASH-ERROR]";
        String appVersionName;
        synchronized (versionMetadata) {
            // The version name is filled in lazily, once, under the metadata lock.
            if (((String) versionMetadata.appVersionName) == null) {
                versionMetadata.populateVersionInfo();
            }
            appVersionName = (String) versionMetadata.appVersionName;
        }
        bundle.putString("app_ver_name", appVersionName);
        AppInstance namedApp = (AppInstance) source;
        namedApp.checkNotDeleted();
        String appName = namedApp.name;
        try {
            // String.getBytes() uses the platform default charset. If SHA-1 is unavailable, the
            // literal "[HASH-ERROR]" is sent instead.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(appName.getBytes());
            str = Base64.encodeToString(digest, 11);
        } catch (NoSuchAlgorithmException e) {
        }
        bundle.putString("firebase-app-name-hash", str);
        try {
            // A failed or empty token is only logged, and the auth header is left out. The message
            // is still built.
            String authToken = ((InstallationToken) Objects.await(((Installations) (InstallationsApi) metadata).getToken())).token;
            if (TextUtils.isEmpty(authToken)) {
                Log.w("FirebaseMessaging", "FIS auth token is empty");
            } else {
                bundle.putString("Goog-Firebase-Installations-Auth", authToken);
            }
        } catch (ExecutionException e2) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e2);
        } catch (InterruptedException e3) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e3);
        }
        // Unlike the token, a failure here propagates to the caller. sendMessage turns it into a
        // failed task.
        bundle.putString("appid", (String) Objects.await(((Installations) (InstallationsApi) metadata).getId()));
        bundle.putString("cliv", "fcm-23.0.7");
        // Here context and pass hold lazy providers for heartbeat info and the user agent. Either
        // may yield null, which skips the heartbeat headers.
        HeartBeatInfo heartBeatInfo = (HeartBeatInfo) ((LazyProvider) context).get();
        UserAgentPublisher userAgentPublisher = (UserAgentPublisher) ((LazyProvider) pass).get();
        // Heartbeat headers need both providers present. They are added only when storage says a
        // heartbeat is due, which sets logType to 3.
        if (heartBeatInfo != null) {
            if (userAgentPublisher != null) {
                HeartBeatInfoImpl heartBeatImpl = (HeartBeatInfoImpl) heartBeatInfo;
                // The value 1 stays when no heartbeat is due, and the check below then skips both
                // headers.
                int logType = 1;
                synchronized (heartBeatImpl) {
                    long now = System.currentTimeMillis();
                    HeartBeatStorage storage = (HeartBeatStorage) heartBeatImpl.storageProvider.get();
                    boolean shouldSend;
                    // Both storage locks are taken inside the heartbeat lock. The storage lock is
                    // released between the check and the write, but the heartbeat lock is held
                    // throughout, so other calls on the same heartbeat info cannot slip in
                    // between.
                    synchronized (storage) {
                        shouldSend = storage.shouldSendHeartBeat(now);
                    }
                    if (shouldSend) {
                        synchronized (storage) {
                            String currentDate = storage.formatDate(System.currentTimeMillis());
                            // The date is committed synchronously before the headers are added, so
                            // later calls are judged against it.
                            storage.prefs.edit().putString("last-used-date", currentDate).commit();
                            storage.setLastUsedDate(currentDate);
                        }
                        logType = 3;
                    }
                }
                if (!(logType == 1)) {
                    // The header carries LogTypes.code(logType), not the raw value 3.
                    bundle.putString("Firebase-Client-Log-Type", Integer.toString(LogTypes.code(logType)));
                    bundle.putString("Firebase-Client", userAgentPublisher.getUserAgent());
                }
            }
        }
    }

    /**
     * The data bundle is filled in place, so it carries the added fields after this call, even if
     * the send fails later.
     */
    public final TaskImpl sendMessage(String sender, String mto, Bundle data) {
        // Interruption or failure while building parameters becomes a failed task rather than a
        // thrown exception.
        try {
            addFirebaseParams(sender, mto, data);
        } catch (InterruptedException e) {
            return Objects.forException(e);
        } catch (ExecutionException e2) {
            return Objects.forException(e2);
        }
        // In this method payload holds the Rpc, a different use of the field than in the record
        // builders.
        Rpc rpc = (Rpc) payload;
        GmsMetadata gmsMetadata = rpc.metadata;
        int gmsVersionCode;
        synchronized (gmsMetadata) {
            // As in addFirebaseParams, 0 means unknown. A missing package therefore keeps the
            // version at 0, which takes the older path below.
            if (gmsMetadata.gmsVersionCode == 0) {
                PackageInfo packageInfo;
                try {
                    packageInfo = PackageWrappers.of((Context) gmsMetadata.context).getPackageInfo(0, "com.google.android.gms");
                } catch (PackageManager.NameNotFoundException notFound) {
                    String valueOf = String.valueOf(notFound);
                    // The capacity 23 is the length of "Failed to find package ".
                    Log.w("Metadata", new StringBuilder(valueOf.length() + 23)
                            .append("Failed to find package ").append(valueOf).toString());
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    gmsMetadata.gmsVersionCode = packageInfo.versionCode;
                }
            }
            gmsVersionCode = gmsMetadata.gmsVersionCode;
        }
        // older Play services go through the instance id service, newer ones through IPC
        if (gmsVersionCode < 12000000) {
            // On the older path, a zero instance-id implementation fails at once with
            // MISSING_INSTANCEID_SERVICE.
            if (rpc.metadata.getIidImplementation() != 0) {
                Bundle bundle2 = data;
                // The task from startRpc is chained with a ToStringBuilder continuation bound to
                // rpc and the same bundle, and the chained task is returned.
                return rpc.startRpc(data).continueWithTask(RpcExecutors.DIRECT, new ToStringBuilder(rpc, 4, bundle2));
            }
            IOException missingService = new IOException("MISSING_INSTANCEID_SERVICE");
            return Objects.forException(missingService);
        }
        IpcClient client = IpcClient.getInstance(rpc.context);
        int requestId;
        synchronized (client) {
            // The id is taken and incremented under the client lock, so concurrent sends get
            // distinct request ids.
            requestId = client.nextRequestId++;
        }
        // The request carries the new id, the filled bundle and the value 1. Its response is
        // mapped by ResponseContinuation.INSTANCE, and the mapped task is returned.
        return client.send(new IpcRequest(requestId, data, 1)).continueWith(RpcExecutors.DIRECT, ResponseContinuation.INSTANCE);
    }

}
