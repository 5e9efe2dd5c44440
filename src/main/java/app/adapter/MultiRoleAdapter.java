/*
 * A multi-purpose adapter whose integer kind selects one of many unrelated roles, with target
 * holding the object that role works on, cast to the expected type at each use. One family of
 * methods writes protobuf-style fields into a p4_2 output; the matching constructor points that
 * output back at this adapter, so nested messages and groups come back through the same writers.
 * Other roles bridge task callbacks and a CountDownLatch, and turn analytics events into
 * Crashlytics breadcrumbs. They also send a one-way binder request, apply window insets, convert a
 * performance Trace into a TraceProto, build an EnumMap for JSON type handling, dispatch
 * navigation-drawer items for BarListActivity, and drive measurement logging and session starts.
 * The constructor fixes kind and target, so each method must only be called on an instance built
 * for its role.
 */
package app.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.f5_2;
import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.h6_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.p4_2;
import com.google.android.gms.internal.measurement.w7_2;
import com.google.android.gms.internal.measurement.x7_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.perf.metrics.Trace;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximityInfoActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.utils.AdvertisementActivity;
import com.syvarel.easybarrier.utils.AppLogActivity;
import com.syvarel.easybarrier.utils.InfoActivity;
import com.syvarel.easybarrier.utils.PassHistoryActivity;
import com.syvarel.easybarrier.utils.PreferencesActivity;
import com.syvarel.easybarrier.utils.SupportInfo;

import app.barlist.DismissDialogListener;
import app.addbar.DialogClickListener;
import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.BillingResults;
import app.billing.ConsumeRequest;
import app.billing.ConsumeTask;
import app.binder.ByteBufferWrapper;
import app.binder.ParcelHelper;
import app.breadcrumbs.AnalyticsListener;
import app.breadcrumbs.BreadcrumbEvent;
import app.breadcrumbs.BreadcrumbRecorder;
import app.breadcrumbs.ClientCallback;
import app.callbacks.ResultCallback;
import kotlin.jvm.internal.Intrinsics;
import app.common.JsonTypeException;
import app.common.NavigationListener;
import app.compat.ResourceCompat;
import app.compat.SettingsSource;
import app.config.AppSettings;
import app.connection.ConnectionResult;
import app.counters.Counter;
import app.crash.BreadcrumbSource;
import app.deferred.DeferredAction;
import app.delegate.BarAdapter;
import app.delegate.DelegateHolder;
import app.dialog.AlertDialogBuilder;
import app.events.EventHandler;
import ui.click.StateHolder;
import app.measurement.EventLogger;
import app.measurement.LogChannel;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementHub;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementPrefs;
import app.measurement.ServiceComponent;
import app.measurement.SessionService;
import app.menu.MenuHolder;
import app.menu.OnResultListener;
import app.parsing.HeaderChecks;
import app.perf.PerfSessionProto;
import app.perf.TraceProto;
import app.perf.TraceProtoBuilder;
import app.proximity2.ProximityListener;
import app.proximity2.WifiScanCallback;
import app.purchase.ConsumeListener;
import app.remote.BarrierOptions;
import app.remote.Logger;
import app.remote.ParcelableRequest;
import app.remote.RemoteCall;
import app.runnables.TimeoutRunnable;
import app.session.PerfSession;
import app.settings.SettingsProvider;
import app.taskutil.Objects;
import app.tasks.Continuation2;
import app.tasks.OnCanceledListener;
import app.tasks.OnFailureListener;
import app.tasks.SuccessContinuation;
import app.tasks.SuccessListener;
import app.tasks.Task2;
import app.tasks.TaskCompletionSource2;
import app.tasks.TaskImpl;
import app.tasks.TaskRunnable;
import app.ui.AppPreferences;
import app.ui.BillingManager;
import app.ui.listeners.ListenerHost;
import app.util.ObjectUtils;
import app.view.FunctionCallback2;
import app.view.InsetsCompat;
import app.view.ViewCompatHelper;
import app.view.ViewFlags;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiRoleAdapter implements WifiScanCallback, RemoteCall, Continuation2, FunctionCallback2, EventHandler, OnResultListener, BreadcrumbSource, ResultCallback, SuccessContinuation, SuccessListener, OnFailureListener, OnCanceledListener, com.google.gson.internal.m_2
{
    // Selects which of the roles below this instance plays.
    public int kind;
    /**
     * Object the current role acts on, for example a p4_2 output, a CountDownLatch, an
     * AnalyticsListener, a Trace, a Type or a NavigationView, depending on kind. Several
     * constructors leave it null, and onResult replaces it after construction.
     */
    public Object target;

    /**
     * Delegates to the generic constructor with kind 13, storing the toggle group as target.
     */
    public MultiRoleAdapter(MaterialButtonToggleGroup controller) {
        this(controller, 13);
    }

    /**
     * Kind 3 links this adapter and the output both ways: the output's a field is set to this
     * instance. The group and message writers pass output.a to the schema, so nested fields are
     * written back through these same methods.
     */
    public MultiRoleAdapter(p4_2 output) {
        this.kind = 3;
        Charset charset = f5_2.a;
        this.target = output;
        output.a = this;
    }

    /**
     * Builds the breadcrumb payload: every Bundle key becomes a property of a nested parameters
     * object. For example, a Bundle holding value=5 with name purchase yields
     * {"name":"purchase","parameters":{"value":5}}. Values go through JSONObject.put, which throws
     * JSONException for a non-finite double; logAnalyticsEvent catches that.
     */
    public static String eventToJson(Bundle event, String str) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        for (String next : event.keySet()) {
            jSONObject2.put(next, event.get(next));
        }
        jSONObject.put("name", str);
        jSONObject.put("parameters", jSONObject2);
        return jSONObject.toString();
    }

    /**
     * Throws any Throwable without declaring it: the type parameter is erased at runtime, so the
     * cast is unchecked, and a checked exception such as RemoteException leaves the caller as if
     * it were unchecked. The RuntimeException return type only lets callers write throw
     * rethrowUnchecked(...); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Kind 18 only configures the behavior and keeps no target; getClass makes a null behavior
     * fail before any field is written. Each value is clamped with min(max(0, x), 1), and since
     * 0.1 and 0.6 already lie in 0 to 1, they are stored unchanged.
     */
    public MultiRoleAdapter(SwipeDismissBehavior swipeDismissBehavior) {
        this.kind = 18;
        swipeDismissBehavior.getClass();
        swipeDismissBehavior.q = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipeDismissBehavior.r = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        swipeDismissBehavior.o = 0;
    }

    /**
     * Only kind 27 gets a target here: a CountDownLatch with count 1, which release, onSuccess and
     * onFailure count down. Every other kind starts with target null.
     */
    public MultiRoleAdapter(int i) {
        this.kind = i;
        if (i != 27) {
            return;
        }
        this.target = new CountDownLatch(1);
    }

    /**
     * Writes the key fieldNumber << 3, which is protobuf wire type 0, then a single byte, 1 for
     * true or 0 for false. Field 2 set to true gives key 16 and then byte 1.
     */
    public final void writeBoolField(int fieldNumber, boolean value) {
        p4_2 output = (p4_2) this.target;
        output.S(fieldNumber << 3);
        output.R(value ? (byte) 1 : (byte) 0);
    }

    /**
     * Double.doubleToRawLongBits keeps the exact bit pattern, NaN payloads included, so the value
     * round-trips bit for bit as a 64-bit field.
     */
    public final void writeDoubleField(int i, double d) {
        ((p4_2) this.target).O(Double.doubleToRawLongBits(d), i);
    }

    public final void writeBytesField(int fieldNumber, n4_2 bytes) {
        ((p4_2) this.target).Q(fieldNumber, bytes);
    }

    public final void writeFixed32Field(int fieldNumber, int value) {
        ((p4_2) this.target).M(fieldNumber, value);
    }

    public final void writeFixed64Field(long value, int fieldNumber) {
        ((p4_2) this.target).N(value, fieldNumber);
    }

    public final void writeFixed64Value(long value, int fieldNumber) {
        ((p4_2) this.target).O(value, fieldNumber);
    }

    /**
     * Float.floatToRawIntBits keeps the exact 32-bit pattern, NaN payloads included, and the bits
     * go through the same M call as writeFixed32Field.
     */
    public final void writeFloatField(int i, float f) {
        ((p4_2) this.target).M(i, Float.floatToRawIntBits(f));
    }

    /**
     * The body is bracketed by two L calls carrying 3 and 4, which are the protobuf start-group
     * and end-group wire types, so no length prefix is written. The schema writes the message's
     * fields through output.a between them.
     */
    public final void writeGroupField(int fieldNumber, h6_2 schema, Object obj) {
        p4_2 output = (p4_2) this.target;
        g4_2 message = (g4_2) obj;
        output.L(fieldNumber, 3);
        schema.c(message, output.a);
        output.L(fieldNumber, 4);
    }

    /**
     * The key uses wire type 0. Non-negative values go through S as they are. A negative int is
     * widened to a sign-extended long before going to U, so -1 is passed as a 64-bit value with
     * every bit set, which is how protobuf encodes negative int32 values.
     */
    public final void writeInt32Field(int fieldNumber, int value) {
        p4_2 output = (p4_2) this.target;
        output.S(fieldNumber << 3);
        if (value >= 0) {
            output.S(value);
        } else {
            output.U((long) value);
        }
    }

    public final void writeInt32Value(int fieldNumber, int value) {
        ((p4_2) this.target).M(fieldNumber, value);
    }

    /**
     * Writes a length-delimited field: the key (fieldNumber << 3) | 2, which is 34 for field 4,
     * then the size, then the body written by the schema through output.a. When the message
     * reports -1, the size comes from the schema and is passed back to the message before the
     * prefix is written. The prefix must equal the byte count the schema then writes, or readers
     * misparse every following field.
     */
    public final void writeMessageField(int fieldNumber, h6_2 schema, Object obj) {
        p4_2 output = (p4_2) this.target;
        g4_2 message = (g4_2) obj;
        output.S((fieldNumber << 3) | 2);
        int size = message.b();
        if (size == -1) {
            size = schema.e(message);
            message.c(size);
        }
        output.S(size);
        schema.c(message, output.a);
    }

    public final void writeSFixed64Field(long value, int fieldNumber) {
        ((p4_2) this.target).O(value, fieldNumber);
    }

    /**
     * Maps signed values to unsigned ones so small magnitudes stay short: 0 becomes 0, -1 becomes
     * 1, 1 becomes 2 and -2 becomes 3. Traced for -2: (-2 + -2) is -4, -2 >> 31 is -1, and -4 ^ -1
     * = 3. The arithmetic shift copies the sign bit into every position.
     */
    public final void writeSInt32Field(int fieldNumber, int value) {
        p4_2 output = (p4_2) this.target;
        output.S(fieldNumber << 3);
        // ZigZag encoding
        output.S((value + value) ^ (value >> 31));
    }

    /**
     * Same mapping as writeSInt32Field on 64 bits, with the shift of 63 spreading the sign: -3
     * becomes -6 ^ -1 = 5.
     */
    public final void writeSInt64Field(long value, int fieldNumber) {
        // ZigZag encoding
        ((p4_2) this.target).N((value + value) ^ (value >> 63), fieldNumber);
    }

    public final void writeUInt32Field(int fieldNumber, int value) {
        p4_2 output = (p4_2) this.target;
        output.S(fieldNumber << 3);
        if (value >= 0) {
            output.S(value);
        } else {
            output.U((long) value);
        }
    }

    public final void writeUInt32Value(int fieldNumber, int value) {
        p4_2 output = (p4_2) this.target;
        output.S(fieldNumber << 3);
        output.S(value);
    }

    public final void writeUInt64Field(long value, int fieldNumber) {
        ((p4_2) this.target).N(value, fieldNumber);
    }

    /**
     * Stores the receiver that logAnalyticsEvent uses; that method drops events while target is
     * null. Log.isLoggable with level 3, which is DEBUG, makes the message appear only when debug
     * logging is enabled for the tag.
     */
    @Override
    public final void onResult(AnalyticsListener analyticsListener) {
        this.target = analyticsListener;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", (Throwable) null);
        }
    }

    @Override
    public final void forwardEvent(ConnectionResult connectionResult) {
        ((ProximityListener) this.target).handleConnectionResult(connectionResult);
    }

    @Override
    public final void onCancelled(MenuHolder menuHolderInfo) {
    }

    /**
     * Kind 10 returns an already completed task holding a fresh ArrayList copy of the collection
     * in target, so later changes to that collection do not reach the result. Every other kind, 20
     * included, passes the task to handleResult and returns null.
     */
    @Override
    public final Object then(Task2 task) {
        switch (this.kind) {
            case 10:
                ArrayList arrayList = new ArrayList();
                arrayList.addAll((Collection) this.target);
                return Objects.forResult(arrayList);
            case 20:
                handleResult(task);
                return null;
            default:
                handleResult(task);
                return null;
        }
    }

    /**
     * Counts down the kind 27 latch. The first call among release, onSuccess and onFailure takes
     * the count from 1 to 0; later calls have no effect, since a CountDownLatch never goes below
     * zero.
     */
    @Override
    public final void release() {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Turns an analytics event into a breadcrumb. The JSON from eventToJson gets the prefix $A$:,
     * and the timestamp is the wall-clock time minus the client's startTime, so an event 1500 ms
     * after start is recorded at 1500. With no receiver registered, the event is dropped silently.
     */
    @Override
    public final void logAnalyticsEvent(Bundle bundle, String str) {
        AnalyticsListener analyticsListener = (AnalyticsListener) this.target;
        if (analyticsListener != null) {
            try {
                String message = "$A$:".concat(eventToJson(bundle, str));
                ClientCallback clientCallback = analyticsListener.client;
                // These getClass calls act as null checks, failing before any breadcrumb is built
                // if the client or recorder is missing.
                clientCallback.getClass();
                long elapsed = System.currentTimeMillis() - clientCallback.startTime;
                BreadcrumbRecorder breadcrumbRecorder = clientCallback.recorder;
                breadcrumbRecorder.getClass();
                BreadcrumbEvent breadcrumbEvent = new BreadcrumbEvent(breadcrumbRecorder, elapsed, message);
                // The event is handed to the recorder's worker instead of being written on the
                // calling thread; a serialization failure below only logs a warning and the event
                // is lost.
                breadcrumbRecorder.worker.submit(breadcrumbEvent);
            } catch (JSONException unused) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", (Throwable) null);
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Ignores its argument and always yields a completed task holding Boolean.TRUE.
     */
    @Override
    public final TaskImpl then(Object obj) {
        return Objects.forResult(Boolean.TRUE);
    }

    /**
     * Sends a binder transaction with code 1. The interface token comes first, then 0 when there
     * is no request, or 1 followed by the request's own parcel form, which is the usual layout for
     * a nullable Parcelable argument. Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is used,
     * and the completion source is set to null as soon as transact returns.
     */
    @Override
    public final void sendParcelRequest(Logger request, Object taskCompletionSource) {
        try {
            ParcelableRequest parcelableRequest = (ParcelableRequest) this.target;
            BarrierOptions barrierOptions = (BarrierOptions) request;
            TaskCompletionSource2 completionSource = (TaskCompletionSource2) taskCompletionSource;
            ByteBufferWrapper byteBufferWrapper = (ByteBufferWrapper) barrierOptions.getService();
            Parcel parcelObtain = Parcel.obtain();
            parcelObtain.writeInterfaceToken(byteBufferWrapper.descriptor);
            int marker = ParcelHelper.marker;
            if (parcelableRequest == null) {
                parcelObtain.writeInt(0);
            } else {
                parcelObtain.writeInt(1);
                parcelableRequest.writeToParcel(parcelObtain, 0);
            }
            // The parcel is recycled in finally, so it goes back to the pool even when transact
            // throws. In that case setResult is skipped and the Throwable is rethrown unchecked.
            try {
                byteBufferWrapper.remote.transact(1, parcelObtain, null, 1);
            } finally {
                parcelObtain.recycle();
            }
            completionSource.setResult(null);
        } catch (Throwable th2) {
            throw rethrowUnchecked(th2);
        }
    }

    /**
     * Kind 11 updates an AppBarLayout; every other kind copies insets into a StateHolder. Both
     * branches return the insets unchanged, so views further down still receive them.
     */
    @Override
    public final InsetsCompat onApplyWindowInsets(View view, InsetsCompat insetsCompat) {
        switch (this.kind) {
            case 11:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                appBarLayout.getClass();
                WeakHashMap weakHashMap = ViewCompatHelper.viewMap;
                InsetsCompat newInsets = null;
                // Insets are kept only for a layout that fits system windows; otherwise null is
                // compared and stored, so turning fitsSystemWindows off clears earlier insets on
                // the next dispatch.
                if (ViewFlags.fitsSystemWindows(appBarLayout)) {
                    newInsets = insetsCompat;
                }
                InsetsCompat lastInsets = appBarLayout.q;
                // Work happens only when the stored insets change, which avoids a layout request
                // on every identical dispatch. Drawing is turned on only when E is non-null and
                // the top inset is above 0.
                if (!ObjectUtils.equal(lastInsets, newInsets)) {
                    appBarLayout.q = newInsets;
                    appBarLayout.setWillNotDraw(!(appBarLayout.E != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                return insetsCompat;
            default:
                // Only the left, top and right insets are copied; the bottom inset is ignored.
                // applyInsets runs after all three fields are set, so it sees them together.
                StateHolder stateHolder = (StateHolder) this.target;
                stateHolder.leftInset = insetsCompat.leftInset();
                StateHolder stateHolder2 = (StateHolder) this.target;
                stateHolder2.topInset = insetsCompat.topInset();
                StateHolder stateHolder3 = (StateHolder) this.target;
                stateHolder3.rightInset = insetsCompat.rightInset();
                ((StateHolder) this.target).applyInsets();
                return insetsCompat;
        }
    }

    /**
     * Converts the Trace in target into a TraceProto. It copies the name and the start time in
     * microseconds, computes the duration from u to v, and adds one entry per counter, one nested
     * proto per subtrace, all attributes and the non-null sessions. copyOnWrite is called before
     * each direct change to builder.instance.
     */
    public final TraceProto buildTraceProto() {
        TraceProtoBuilder builder = TraceProto.newBuilder();
        builder.setName(((Trace) this.target).n);
        builder.setClientStartTime(((Trace) this.target).u.startMicros);
        Trace trace = (Trace) this.target;
        builder.setDuration(trace.u.durationMicrosUntil(trace.v));
        for (Counter counter : (Collection<Counter>) ((Trace) this.target).o.values()) {
            String name = counter.name;
            long count = counter.count.get();
            builder.copyOnWrite();
            TraceProto.mutableCounters((TraceProto) builder.instance).put(name, count);
        }
        ArrayList arrayList = ((Trace) this.target).r;
        if (!arrayList.isEmpty()) {
            for (Trace subtrace : (ArrayList<Trace>) arrayList) {
                // Each subtrace is wrapped in a new kind 26 adapter and converted by this same
                // method, so nesting of any depth is reproduced as nested protos.
                TraceProto subtraceProto = new MultiRoleAdapter(subtrace, 26).buildTraceProto();
                builder.copyOnWrite();
                TraceProto.addSubtrace((TraceProto) builder.instance, subtraceProto);
            }
        }
        Map<String, String> attributes = ((Trace) this.target).getAttributes();
        builder.copyOnWrite();
        TraceProto.mutableAttributes((TraceProto) builder.instance).putAll(attributes);
        List list;
        // The session list is copied under its own lock, so concurrent additions cannot disturb
        // the iteration. Null entries are skipped, and a null array from toProtos adds no
        // sessions.
        synchronized (trace.q) {
            ArrayList arrayList2 = new ArrayList();
            for (PerfSession session : (List<PerfSession>) trace.q) {
                if (session != null) {
                    arrayList2.add(session);
                }
            }
            list = Collections.unmodifiableList(arrayList2);
        }
        PerfSessionProto[] sessions = PerfSession.toProtos(list);
        if (sessions != null) {
            List listAsList = Arrays.asList(sessions);
            builder.copyOnWrite();
            TraceProto.addAllSessions((TraceProto) builder.instance, (List) listAsList);
        }
        return (TraceProto) builder.build();
    }

    /**
     * Creates the empty map for a declared EnumMap type: for EnumMap<Color, String>, the first
     * type argument is the class Color, giving new EnumMap(Color.class). A raw EnumMap, which is
     * not a ParameterizedType, throws JsonTypeException. So does a first argument that is a
     * wildcard or type variable instead of a Class, because EnumMap needs the concrete enum class.
     */
    @Override
    public final Object l() {
        Object obj = this.target;
        if (!(obj instanceof ParameterizedType)) {
            throw new JsonTypeException("Invalid EnumMap type: " + ((Type) this.target).toString());
        }
        Type type = ((ParameterizedType) obj).getActualTypeArguments()[0];
        if (type instanceof Class) {
            return new EnumMap((Class) type);
        }
        throw new JsonTypeException("Invalid EnumMap type: " + ((Type) this.target).toString());
    }

    /**
     * Installs the new delegate first, then runs the queued actions in insertion order, so each
     * action runs with the delegate already in place. The queue is then emptied and the saved
     * state dropped, so no action runs twice.
     */
    public final void resetListeners(BarAdapter delegate) {
        DelegateHolder holder = (DelegateHolder) this.target;
        holder.delegate = delegate;
        for (DeferredAction action : (LinkedList<DeferredAction>) holder.pendingActions) {
            BarAdapter current = ((DelegateHolder) this.target).delegate;
            action.run();
        }
        ((DelegateHolder) this.target).pendingActions.clear();
        ((DelegateHolder) this.target).savedState = null;
    }

    /**
     * Only settings_version 3 is parsed by a SettingsProvider; any other version, older or newer,
     * goes to HeaderChecks. Either parser receives the HeaderChecks in target together with the
     * JSON. A missing or non-numeric settings_version makes getInt throw JSONException before
     * either parser runs.
     */
    public final AppSettings parseSettings(JSONObject settings) throws JSONException {
        int i = settings.getInt("settings_version");
        return (i != 3 ? new HeaderChecks(7) : new SettingsProvider(7)).parse((HeaderChecks) this.target, settings);
    }

    /**
     * Handles taps in the NavigationView's menu by comparing the item title with localized strings
     * from BarListActivity and opening the matching screen. Without a listener nothing is handled
     * and false is returned. Once the listener exists, the method returns true for every title,
     * including titles that match nothing.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuHolder menuHolderInfo, MenuItem menuItem) {
        ListenerHost listener = ((NavigationView) this.target).t;
        if (listener == null) {
            return false;
        }
        BarListActivity barListActivity = (BarListActivity) ((NavigationListener) listener).owner;
        Intrinsics.checkNotNullParameter(barListActivity, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "item");
        CharSequence title = menuItem.getTitle();
        if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_settings))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), PreferencesActivity.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_buyversion))) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(barListActivity.getContext());
            alertDialogBuilder.setTitle(barListActivity.getContext().getString(R.string.fullversion_alert_title));
            alertDialogBuilder.setMessage(barListActivity.getContext().getString(R.string.fullversion_alert_body));
            alertDialogBuilder.background = barListActivity.getContext().getDrawable(R.color.colorDialogBack);
            alertDialogBuilder.setPositiveButton(barListActivity.getContext().getString(R.string.yes), new DialogClickListener(barListActivity, 1));
            alertDialogBuilder.setNegativeButton(barListActivity.getContext().getString(R.string.no), new DismissDialogListener(0));
            alertDialogBuilder.show();
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_passhistory))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), PassHistoryActivity.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_importantinfo))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), InfoActivity.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_support))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), SupportInfo.class));
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_proximity))) {
            AppPreferences appPreferences = BarListActivity.appPreferences;
            // Proximity counts as off while the preferences are not loaded. The request codes 3440
            // and 3441 tell the activity's result handler which of the two screens returned.
            if (appPreferences == null || !appPreferences.proximityActivated) {
                Intent intent = new Intent(barListActivity.getContext(), ProximityInfoActivity.class);
                intent.putExtra("ProximityInfoActivityAction", "notActivated");
                barListActivity.startActivityForResult(intent, 3440);
            } else {
                barListActivity.startActivityForResult(new Intent(barListActivity.getContext(), ProximitySettingsActivity.class), 3441);
            }
        } else if (Intrinsics.areEqual(title, barListActivity.getString(R.string.menuapp_advertisement))) {
            barListActivity.startActivity(new Intent(barListActivity.getContext(), AdvertisementActivity.class));
        } else {
            // This entry is matched by a literal title rather than a string resource. It consumes
            // the pending purchase, then clears pendingPurchase and finishes the activity, whether
            // or not the consume request could be sent.
            if (Intrinsics.areEqual(title, "!!delete shopping")) {
                BillingManager billingManager = BarListActivity.billingManager;
                if (billingManager != null) {
                    Purchase purchase = BarListActivity.pendingPurchase;
                    if (purchase == null) {
                        purchase = new Purchase("", "");
                    }
                    String tokenFromPurchase = purchase.a();
                    // A consume request needs a token; a null token throws
                    // IllegalArgumentException before any billing call.
                    if (tokenFromPurchase == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    final ConsumeRequest consumeRequest = new ConsumeRequest(1, 0);
                    consumeRequest.purchaseToken = tokenFromPurchase;
                    BillingClientImpl billingClient = billingManager.billingClient;
                    if (billingClient != null) {
                        ConsumeListener consumeListener = new ConsumeListener();
                        // When the client is not ready, the listener gets the service-disconnected
                        // result at once. Otherwise ConsumeTask runs asynchronously with a 30000
                        // ms timeout, handled by TimeoutRunnable on the client's handler. A null
                        // return from executeAsync means the task was not scheduled, so the
                        // client's current connection result is reported instead.
                        if (!billingClient.isReady()) {
                            m3_2 billingLogger = billingClient.logger;
                            BillingResult disconnected = BillingResults.serviceDisconnected;
                            billingLogger.D(com.bumptech.glide.e_2.q(2, 4, disconnected));
                            ConsumeListener.onConsumeResponse(disconnected, consumeRequest.getPurchaseToken());
                        } else if (billingClient.executeAsync(new ConsumeTask(billingClient, consumeRequest, consumeListener, 4), 30000L, new TimeoutRunnable(billingClient, consumeListener, consumeRequest, 3, 0), billingClient.getHandler()) == null) {
                            BillingResult connectionResult = billingClient.getConnectionResult();
                            billingClient.logger.D(com.bumptech.glide.e_2.q(25, 4, connectionResult));
                            ConsumeListener.onConsumeResponse(connectionResult, consumeRequest.getPurchaseToken());
                        }
                    }
                }
                // Runs even when no billing manager or client exists.
                BarListActivity.pendingPurchase = null;
                barListActivity.finish();
            } else if (Intrinsics.areEqual(title, "App debug log")) {
                barListActivity.startActivity(new Intent(barListActivity.getContext(), AppLogActivity.class));
            }
            return true;
        }
        return true;
    }

    @Override
    public final void onFailure(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * For kinds other than 20, the task's outcome goes to the completion source held by the
     * TaskRunnable in target: its result when successful, otherwise its exception.
     */
    public final Void handleResult(Task2 task) {
        switch (this.kind) {
            case 20:
                break;
            default:
                // getResult is read only after isSuccessful, so the result of a failed task is
                // never fetched.
                if (task.isSuccessful()) {
                    ((TaskCompletionSource2) ((TaskRunnable) this.target).target).setResult(task.getResult());
                    break;
                }
                ((TaskCompletionSource2) ((TaskRunnable) this.target).target).setException(task.getException());
                break;
        }
        return null;
    }

    /**
     * Picks the log channel from the priority i, taken as level = i - 1. An i of 1 gives debug, 2
     * an error channel, 4 verbose, 5 a warning channel, and any other value, 3 included, gives
     * info. For error and warning, onesTime selects the service channel first, then internal picks
     * the internal channel over the plain one. So i = 2 with onesTime false and internal true
     * lands on internalError.
     */
    public final void logEvent(int i, String origin, List events, boolean onesTime, boolean internal) {
        int level = i - 1;
        LogChannel channel;
        if (level != 0) {
            if (level != 1) {
                if (level != 3) {
                    if (level != 4) {
                        MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                        MeasurementHub.checkLogger(logger);
                        channel = logger.info;
                    } else if (onesTime) {
                        MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                        MeasurementHub.checkLogger(logger);
                        channel = logger.serviceWarning;
                    } else if (!internal) {
                        MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                        MeasurementHub.checkLogger(logger);
                        channel = logger.warning;
                    } else {
                        MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                        MeasurementHub.checkLogger(logger);
                        channel = logger.internalWarning;
                    }
                } else {
                    MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                    MeasurementHub.checkLogger(logger);
                    channel = logger.verbose;
                }
            } else if (onesTime) {
                MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                MeasurementHub.checkLogger(logger);
                channel = logger.serviceError;
            } else if (!internal) {
                MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                MeasurementHub.checkLogger(logger);
                channel = logger.error;
            } else {
                MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
                MeasurementHub.checkLogger(logger);
                channel = logger.internalError;
            }
        } else {
            MeasurementLogger logger = ((MeasurementHub) ((ServiceComponent) this.target).hub).logger;
            MeasurementHub.checkLogger(logger);
            channel = logger.debug;
        }
        // One to three events are formatted into the message with origin. With zero events or more
        // than three, only origin is logged and the events are left out.
        switch (events.size()) {
            case 1:
                channel.logWith(events.get(0), origin);
                break;
            case 2:
                channel.logWithTwo(events.get(0), events.get(1), origin);
                break;
            case 3:
                channel.logWithThree(origin, events.get(0), events.get(1), events.get(2));
                break;
            default:
                channel.log(origin);
                break;
        }
    }

    /**
     * On the worker thread, marks a new session as needed if the current one has expired. The
     * session starts at once only when the process importance is 100,
     * ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND. Otherwise the flag stays set,
     * so a later processSessionState call starts the session.
     */
    public final void checkAppInForeground() {
        ((SessionService) this.target).checkOnWorkerThread();
        MeasurementPrefs prefs = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
        MeasurementHub.checkPrefs(prefs);
        ((MeasurementHub) ((SessionService) this.target).hub).clock.getClass();
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            MeasurementPrefs prefs2 = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
            MeasurementHub.checkPrefs(prefs2);
            prefs2.startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                MeasurementLogger logger = ((MeasurementHub) ((SessionService) this.target).hub).logger;
                MeasurementHub.checkLogger(logger);
                logger.verbose.log("Detected application was in foreground");
                ((MeasurementHub) ((SessionService) this.target).hub).clock.getClass();
                startSession(false, System.currentTimeMillis());
            }
        }
    }

    /**
     * Records activity at timeMillis and starts a session when one is pending. The expiry test
     * runs before lastActiveTime is overwritten. The pending flag may come from this call or from
     * an earlier one, such as checkAppInForeground.
     */
    public final void processSessionState(boolean background, long timeMillis) {
        ((SessionService) this.target).checkOnWorkerThread();
        ((SessionService) this.target).checkInitialized();
        MeasurementPrefs prefs = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
        MeasurementHub.checkPrefs(prefs);
        if (prefs.isSessionExpired(timeMillis)) {
            MeasurementPrefs expiredPrefs = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
            MeasurementHub.checkPrefs(expiredPrefs);
            expiredPrefs.startNewSession.set(true);
        }
        MeasurementPrefs prefs2 = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
        MeasurementHub.checkPrefs(prefs2);
        prefs2.lastActiveTime.set(timeMillis);
        MeasurementPrefs prefs3 = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
        MeasurementHub.checkPrefs(prefs3);
        if (prefs3.startNewSession.get()) {
            startSession(background, timeMillis);
        }
    }

    /**
     * Returns without changes when measurement is disabled, leaving startNewSession as it was.
     * Otherwise the session id is timeMillis in whole seconds, so 5250 ms gives 5. The id is set
     * as the _sid user property and sent with the _s event, and the pending flag is cleared before
     * that event is logged.
     */
    public final void startSession(boolean background, long timeMillis) {
        ((SessionService) this.target).checkOnWorkerThread();
        if (!((MeasurementHub) ((SessionService) this.target).hub).isEnabled()) {
            return;
        }
        MeasurementPrefs prefs = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
        MeasurementHub.checkPrefs(prefs);
        prefs.lastActiveTime.set(timeMillis);
        ((MeasurementHub) ((SessionService) this.target).hub).clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MeasurementLogger logger = ((MeasurementHub) ((SessionService) this.target).hub).logger;
        MeasurementHub.checkLogger(logger);
        logger.verbose.logWith(Long.valueOf(elapsedRealtime), "Session started, time");
        long sessionId = timeMillis / 1000;
        Long sessionIdValue = Long.valueOf(sessionId);
        EventLogger eventLogger = ((MeasurementHub) ((SessionService) this.target).hub).eventLogger;
        MeasurementHub.checkEventLogger(eventLogger);
        eventLogger.setUserProperty(timeMillis, sessionIdValue, "auto", "_sid");
        MeasurementPrefs prefs2 = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
        MeasurementHub.checkPrefs(prefs2);
        prefs2.startNewSession.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // _aib = 1 is added only when the call came from the background and the allowInBackground
        // flag is on; both must hold.
        if (((MeasurementHub) ((SessionService) this.target).hub).config.isFlagEnabled(null, MeasurementFlags.allowInBackground) && background) {
            bundle.putLong("_aib", 1L);
        }
        EventLogger eventLogger2 = ((MeasurementHub) ((SessionService) this.target).hub).eventLogger;
        MeasurementHub.checkEventLogger(eventLogger2);
        eventLogger2.logEvent("auto", "_s", bundle, timeMillis);
        ((x7_2) w7_2.l.k.a()).getClass();
        // A stored referrer is reported in a separate _ssr event under the key _ffr;
        // TextUtils.isEmpty makes a null or empty referrer send nothing.
        if (((MeasurementHub) ((SessionService) this.target).hub).config.isFlagEnabled(null, MeasurementFlags.sessionReferrer)) {
            MeasurementPrefs prefs3 = ((MeasurementHub) ((SessionService) this.target).hub).prefs;
            MeasurementHub.checkPrefs(prefs3);
            String referrer = prefs3.referrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle3 = new Bundle();
                bundle3.putString("_ffr", referrer);
                EventLogger eventLogger3 = ((MeasurementHub) ((SessionService) this.target).hub).eventLogger;
                MeasurementHub.checkEventLogger(eventLogger3);
                eventLogger3.logEvent("auto", "_ssr", bundle3, timeMillis);
            }
        }
    }

    /**
     * Kind 28 shows the wrapped reflection Field's own description; every other kind uses Object's
     * default.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 28:
                return ((Field) this.target).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Generic role constructor: kind picks the role and obj becomes target unchanged, so the
     * caller must pass the type that role casts to, for example a Trace for kind 26.
     */
    public MultiRoleAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 25 keeps the preferences as target and may clear them once. A marker file is kept in
     * the directory from SettingsSource.getNoBackupDir. If the marker already exists, nothing else
     * happens. If this call creates it while the preferences already hold data, that data is
     * treated as restored, as the log line says, and wiped.
     */
    public MultiRoleAdapter(Context context) {
        int i = 25;
        this.kind = i;
        this.target = context.getSharedPreferences("com.google.android.gms.appid", 0);
        Object obj = ResourceCompat.cacheLock;
        File noBackupDir = SettingsSource.getNoBackupDir(context);
        File file = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        if (file.exists()) {
            return;
        }
        try {
            // Only the call that actually creates the marker checks and clears; a false return
            // from createNewFile skips both. Both preference accesses lock this instance, and
            // commit writes the cleared state synchronously.
            if (file.createNewFile()) {
                boolean empty;
                synchronized (this) {
                    empty = ((SharedPreferences) this.target).getAll().isEmpty();
                }
                if (empty) {
                    return;
                }
                Log.i("FirebaseMessaging", "App restored, clearing state");
                synchronized (this) {
                    ((SharedPreferences) this.target).edit().clear().commit();
                }
            }
        } catch (IOException e4) {
            // A failure to create the marker is logged at debug level only, and the preferences
            // are kept.
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Error creating file in no backup dir: ".concat(String.valueOf(e4.getMessage())));
            }
        }
    }

    /**
     * The no-argument form builds the kind 27 latch adapter.
     */
    public MultiRoleAdapter() {
        this(27);
    }
}
