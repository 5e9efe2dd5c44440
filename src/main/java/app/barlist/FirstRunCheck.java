/*
 * Callback with no arguments that rechecks the bars through checkBars(true), then reads the config
 * from the activity's SessionStore. When it was built with isFirstRun set, it also turns off the
 * "isfirstrun" preference. The SessionStore must be set before invoke is called; otherwise the
 * Kotlin uninitialized-property exception is thrown with the name "cfgAdapter". It always returns
 * Unit.
 */
package app.barlist;

import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.utils.Cfg;
import app.ui.AppPreferences;
import app.session.SessionStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Проверки при первом запуске.
 */
public final class FirstRunCheck extends Lambda<Unit> implements Function0<Unit> {
    public final BarListActivity activity;
    public final boolean isFirstRun;

    public FirstRunCheck(BarListActivity activity, boolean isFirstRun) {
        super(0);
        this.activity = activity;
        this.isFirstRun = isFirstRun;
    }

    @Override
    public final Unit invoke() {
        activity.checkBars(true);

        SessionStore adapter = activity.getDbListener();
        if (adapter == null) Intrinsics.throwUninitializedPropertyAccessException("cfgAdapter");

        Cfg cfg = adapter.getCfg();
        // A null config skips the whole donate block. The version test is inclusive, so a donate
        // max version of exactly 141 passes.
        if (cfg != null && 141 <= cfg.getDonateMaxVersion()) {
            adapter = activity.getDbListener();
            if (adapter == null) Intrinsics.throwUninitializedPropertyAccessException("cfgAdapter");

            cfg = adapter.getCfg();

            String donateCode;
            if (cfg == null || (donateCode = cfg.getDonateCode()) == null)
                donateCode = "";

            // An empty or missing donate code skips the country checks.
            if (donateCode.length() != 0) {
                ArrayList<Object> russianBars = new ArrayList<>();
                for (Object element : activity.getAdapter().bars) {
                    if (Intrinsics.areEqual(((Bar) element).getCountry(), "Russia"))
                        russianBars.add(element);
                }
                if (russianBars.size() <= 0) {
                    String country = Locale.getDefault().getCountry();
                    if (!Intrinsics.areEqual(country == null ? "--" : country, "RU")) {
                        /* Для остальных стран действий нет */
                    }
                }
            }
        }

        // The first-run preference is cleared only when this callback was made for a first run and
        // the shared settings exist; with null settings the flag stays as it was.
        if (isFirstRun) {
            AppPreferences appPreferences = BarListActivity.settings;
            if (appPreferences != null)
                appPreferences.disableUsage("isfirstrun");
        }

        return Unit.INSTANCE;
    }
}
