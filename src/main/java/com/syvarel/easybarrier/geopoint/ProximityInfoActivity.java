/*
 * Shows the information screen for the proximity auto-open feature and drives the location
 * permission flow around it. onCreate builds the view binding by hand and attaches shared click
 * listeners in modes 1 and 2; onStart fills or hides the location hint by API level and granted
 * state, switches layout for the "Activated" action, adds the mode-0 listener, and on API 29 and
 * above turns pendingActivation into a background-location request through Dexter. The listener,
 * timer and permission helpers each receive this activity, whose fields are public.
 * waitingForSettings ties pause, which starts a countdown, to resume, which opens app settings.
 */
package com.syvarel.easybarrier.geopoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.proximity.PermissionResultListener;
import app.proximity.ProximityCountdownTimer;
import app.proximity.ProximityInfoClickListener;
import app.settings.AppLog;
import app.ui.AppPreferences;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;

import androidx.appcompat.app.AppCompatActivity;

import com.syvarel.easybarrier.databinding.ActivityProximityInfoBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class ProximityInfoActivity extends AppCompatActivity {
    public static final int ZERO_INT = 0;
    /**
     * Filled once in onCreate; each later read checks it and throws
     * UninitializedPropertyAccessException named "bind" if onCreate did not get that far.
     */
    public ActivityProximityInfoBinding binding;
    /**
     * Set to this activity in onCreate; requestPermissionList casts it to Activity, so it must
     * stay an Activity.
     */
    public Context context;
    /**
     * Cancelled in onPause whenever it is non-null.
     */
    public ProximityCountdownTimer countDownTimer;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Consumed by onStart only on API 29 and above, where it is cleared before the
     * background-location request; on older versions it stays set.
     */
    public boolean pendingActivation;
    /**
     * Extra from the launching intent; it may be null, and only the exact value "Activated"
     * switches onStart to the activated layout.
     */
    public String proximityAction;
    /**
     * Links onPause and onResume: while true, each pause starts a ProximityCountdownTimer and each
     * resume opens the app settings page again.
     */
    public boolean waitingForSettings;

    public ProximityInfoActivity() {
    }

    /**
     * Opens the system details page for this app through a "package:" URI built from
     * getPackageName; 268435456 is FLAG_ACTIVITY_NEW_TASK, so the page starts in its own task.
     */
    public final void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(268435456);
        startActivity(intent);
    }

    /**
     * Logs the list and starts a Dexter permission request for it. context2 is cast to Activity,
     * so any other context throws ClassCastException, and the outcome goes to a
     * PermissionResultListener in mode 0 built with this activity and context2.
     */
    public final void requestPermissionList(Context context2, ArrayList<String> arrayList) {
        Intrinsics.checkNotNullParameter(context2, "context");
        AppLog.log("requestGrant with " + arrayList);
        Dexter.withActivity((Activity) context2).withPermissions(arrayList).withListener(new PermissionResultListener(this, context2, 0)).check();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
        this.firebaseAnalytics = instance;
        // AppLog is initialised here, ahead of the AppLog.log calls in onStart, onResume, onPause
        // and requestPermissionList.
        AppLog.init(this);
        // Read once per creation; a missing extra leaves it null.
        this.proximityAction = getIntent().getStringExtra("ProximityInfoActivityAction");
        // Inflated with no parent, so the root view itself becomes the content view below.
        View view = getLayoutInflater().inflate(R.layout.activity_proximity_info, null, false);
        // id of the view looked up last, reported if it is missing
        int missingId = R.id.acceptBtnProximityInfo;
        // Each required view is looked up in turn, and missingId is moved to the next id before
        // that lookup. When a lookup returns null, the nested ifs fall through with missingId
        // naming exactly that view; for example, if scrollLayout is absent, missingId is
        // R.id.scrollLayout when the throw at the end is reached.
        ImageButton acceptButton = (ImageButton) view.findViewById(R.id.acceptBtnProximityInfo);
        if (acceptButton != null) {
            missingId = R.id.bottomAppBarRemote;
            // The bottom app bar is only checked for presence; it is not passed into the binding.
            if ((BottomAppBar) view.findViewById(R.id.bottomAppBarRemote) != null) {
                missingId = R.id.btnActivateAutoopen;
                MaterialButton activateButton = (MaterialButton) view.findViewById(R.id.btnActivateAutoopen);
                if (activateButton != null) {
                    missingId = R.id.btnShowMoreInfo;
                    MaterialButton showMoreButton = (MaterialButton) view.findViewById(R.id.btnShowMoreInfo);
                    if (showMoreButton != null) {
                        missingId = R.id.cancelBtnProximityInfo;
                        ImageButton cancelButton = (ImageButton) view.findViewById(R.id.cancelBtnProximityInfo);
                        if (cancelButton != null) {
                            missingId = R.id.constraintLayout;
                            ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout);
                            if (constraintLayout != null) {
                                missingId = R.id.layProximityInfoAdditional;
                                LinearLayout additionalLayout = (LinearLayout) view.findViewById(R.id.layProximityInfoAdditional);
                                if (additionalLayout != null) {
                                    missingId = R.id.layProximityInfoMain;
                                    LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.layProximityInfoMain);
                                    if (mainLayout != null) {
                                        missingId = R.id.scrollLayout;
                                        ScrollView scrollLayout = (ScrollView) view.findViewById(R.id.scrollLayout);
                                        if (scrollLayout != null) {
                                            missingId = R.id.textLocationHint;
                                            TextView locationHintText = (TextView) view.findViewById(R.id.textLocationHint);
                                            if (locationHintText != null) {
                                                missingId = R.id.textProximityInfoAdditional;
                                                TextView additionalText = (TextView) view.findViewById(R.id.textProximityInfoAdditional);
                                                if (additionalText != null) {
                                                    missingId = R.id.textProximityInfoHeader;
                                                    TextView headerText = (TextView) view.findViewById(R.id.textProximityInfoHeader);
                                                    if (headerText != null) {
                                                        missingId = R.id.textProximityInfoMain;
                                                        TextView mainText = (TextView) view.findViewById(R.id.textProximityInfoMain);
                                                        if (mainText != null) {
                                                            missingId = R.id.textView13;
                                                            TextView textView13 = (TextView) view.findViewById(R.id.textView13);
                                                            if (textView13 != null) {
                                                                // The inflated root must itself be a
                                                                // CoordinatorLayout, or this cast throws
                                                                // ClassCastException.
                                                                CoordinatorLayout root = (CoordinatorLayout) view;
                                                                // The binding takes the root and the thirteen views
                                                                // found above in this fixed order.
                                                                this.binding = new ActivityProximityInfoBinding(root, acceptButton, activateButton, showMoreButton, cancelButton, constraintLayout, additionalLayout, mainLayout, scrollLayout, locationHintText, additionalText, headerText, mainText, textView13);
                                                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                                                setContentView(root);
                                                                // The main text is replaced with
                                                                // proximityinfo_text2, whatever the layout held.
                                                                ActivityProximityInfoBinding activityProximityInfoBinding = this.binding;
                                                                if (activityProximityInfoBinding == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                                    throw null;
                                                                }
                                                                ((TextView) activityProximityInfoBinding.textProximityInfoMain).setText(getString(R.string.proximityinfo_text2));
                                                                // The activate button gets click mode 2; show-more
                                                                // gets mode 0 later, in onStart.
                                                                ActivityProximityInfoBinding activityProximityInfoBinding2 = this.binding;
                                                                if (activityProximityInfoBinding2 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                                    throw null;
                                                                }
                                                                ((MaterialButton) activityProximityInfoBinding2.btnActivateAutoopen).setOnClickListener(new ProximityInfoClickListener(this, 2));
                                                                ActivityProximityInfoBinding activityProximityInfoBinding3 = this.binding;
                                                                if (activityProximityInfoBinding3 != null) {
                                                                    // Accept and cancel close the screen (mode 1).
                                                                    activityProximityInfoBinding3.acceptBtnProximityInfo.setOnClickListener(new ProximityInfoClickListener(this, 1));
                                                                    activityProximityInfoBinding3.cancelBtnProximityInfo.setOnClickListener(new ProximityInfoClickListener(this, 1));
                                                                    return;
                                                                } else {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                                                                    throw null;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into its full
        // package:type/name form for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLog.log("ProximityInfoActivity onPause");
        // A timer held in countDownTimer is cancelled on every pause, whether or not
        // waitingForSettings is set.
        CountDownTimer countDownTimer2 = this.countDownTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        // While waiting for settings, a fresh ProximityCountdownTimer in mode 0 is started. This
        // method does not store it in countDownTimer, so the cancel above on a later pause does
        // not reach it through that field.
        if (this.waitingForSettings) {
            new ProximityCountdownTimer(this, 0).start();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.log("ProximityInfoActivity onResume");
        // The flag is not cleared here, so every resume opens the settings page again for as long
        // as it stays true.
        if (this.waitingForSettings) {
            openAppSettings();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppLog.log("on start ProximityInfoActivity, pending activation = " + this.pendingActivation + " ");
        // From API 29 background location is a separate permission, so the hint text and the
        // permission checked depend on the version. A result of 0 is PERMISSION_GRANTED and hides
        // the hint; otherwise the hint stays with the new text.
        if (Build.VERSION.SDK_INT >= 29) {
            ActivityProximityInfoBinding activityProximityInfoBinding = this.binding;
            if (activityProximityInfoBinding != null) {
                activityProximityInfoBinding.textLocationHint.setText(getString(R.string.proximityinfo_hintlocation_bg) + "\n" + getString(R.string.permissions_location_rationale2));
                if (checkCallingOrSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == 0) {
                    ActivityProximityInfoBinding activityProximityInfoBinding2 = this.binding;
                    if (activityProximityInfoBinding2 != null) {
                        activityProximityInfoBinding2.textLocationHint.setVisibility(View.GONE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bind");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;
            }
        } else {
            // Below API 29, fine location is the permission that decides whether the hint is
            // shown.
            ActivityProximityInfoBinding activityProximityInfoBinding3 = this.binding;
            if (activityProximityInfoBinding3 != null) {
                activityProximityInfoBinding3.textLocationHint.setText(getString(R.string.proximityinfo_hintlocation) + "\n" + getString(R.string.permissions_location_rationale2));
                if (checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0) {
                    ActivityProximityInfoBinding activityProximityInfoBinding4 = this.binding;
                    if (activityProximityInfoBinding4 != null) {
                        activityProximityInfoBinding4.textLocationHint.setVisibility(View.GONE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bind");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;
            }
        }
        // areEqual is null-safe, so a null action takes the else branch.
        if (Intrinsics.areEqual((Object) this.proximityAction, (Object) "Activated")) {
            // Activated mode hides both action buttons and shows the additional info block.
            ActivityProximityInfoBinding activityProximityInfoBinding5 = this.binding;
            if (activityProximityInfoBinding5 != null) {
                ((MaterialButton) activityProximityInfoBinding5.btnActivateAutoopen).setVisibility(View.GONE);
                ActivityProximityInfoBinding activityProximityInfoBinding6 = this.binding;
                if (activityProximityInfoBinding6 != null) {
                    ((MaterialButton) activityProximityInfoBinding6.btnShowMoreInfo).setVisibility(View.GONE);
                    ActivityProximityInfoBinding activityProximityInfoBinding7 = this.binding;
                    if (activityProximityInfoBinding7 != null) {
                        activityProximityInfoBinding7.layProximityInfoAdditional.setVisibility(View.VISIBLE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bind");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bind");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;
            }
        } else {
            // BarListActivity.settings is a static that may be unset; disableUsage runs only when
            // it exists.
            AppPreferences appPreferences = BarListActivity.settings;
            if (appPreferences != null) {
                appPreferences.disableUsage("swAutoModeInit");
            }
        }
        ActivityProximityInfoBinding activityProximityInfoBinding8 = this.binding;
        if (activityProximityInfoBinding8 != null) {
            ((MaterialButton) activityProximityInfoBinding8.btnShowMoreInfo).setOnClickListener(new ProximityInfoClickListener(this, 0));
            // The flag is cleared first, so a pending activation is acted on in one onStart pass
            // only. Below API 29 this block is skipped and the flag is left as it was.
            if (this.pendingActivation && Build.VERSION.SDK_INT >= 29) {
                this.pendingActivation = false;
                // This check and the next test opposite results, so one of the two requests is
                // made in each pass unless the grant state changes between them. Both log the same
                // message and pass a one-item list holding ACCESS_BACKGROUND_LOCATION.
                if (checkCallingOrSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == 0) {
                    this.pendingActivation = false;
                    AppLog.log("ProximityInfoActivity detected grant background location");
                    ArrayList<String> arrayList = CollectionsKt.arrayListOf(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"});
                    Context context2 = this.context;
                    if (context2 != null) {
                        requestPermissionList(context2, arrayList);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                }
                if (checkCallingOrSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") != 0) {
                    AppLog.log("ProximityInfoActivity detected grant background location");
                    ArrayList<String> arrayList2 = CollectionsKt.arrayListOf(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"});
                    Context context3 = this.context;
                    if (context3 != null) {
                        requestPermissionList(context3, arrayList2);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bind");
            throw null;
        }
    }
}
