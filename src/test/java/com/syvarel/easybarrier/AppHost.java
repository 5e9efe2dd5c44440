/*
 * Test helpers that stand in for the platform. boot registers Firebase's init provider, start
 * builds and sets up an activity from an intent and then idles 2000 ms, and idle advances the main
 * looper in steps.
 */
package com.syvarel.easybarrier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.firebase.provider.FirebaseInitProvider;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What Android does around the app in a test: the manifest's providers, launching, time passing. */
public final class AppHost {
    /**
     * Static helpers only; no instances.
     */
    private AppHost() {}

    /** Android creates the manifest's content providers before the app starts; Robolectric doesn't. */
    public static void boot() {
        // Without this provider Firebase has no default app, and the app's Firebase calls fail in
        // a test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.syvarel.easybarrier.firebaseinitprovider");
    }

    /** Starts the manifest's launcher activity with the launcher's intent. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // This is null when the manifest has no launcher activity, and start then fails on it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syvarel.easybarrier");
        return start(launch);
    }

    /** Starts the activity that an explicit intent names, as Android would. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; a class that is not an Activity throws
        // ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        idle(2000);
        return c;
    }

    /** Lets the main looper run for the given time, in steps, with what it posts on the way. */
    public static void idle(long millis) {
        // Rounds up to whole 100 ms steps: 250 gives three steps, so 300 ms pass.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Then runs what is due at the current time, without advancing the clock.
        ShadowLooper.shadowMainLooper().idle();
    }
}
