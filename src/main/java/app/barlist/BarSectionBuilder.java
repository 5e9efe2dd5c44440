package app.barlist;

import app.ui.AppPreferences;

import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;

// Fills the popup menu section of a bar.
public final class BarSectionBuilder extends e9.i_2 implements d9.l_2 {
    public final BarListActivity activity;
    public final int position;
    public final e9.n_2 firstCondition;
    public final e9.n_2 secondCondition;
    public final e9.q_2 callback;

    public BarSectionBuilder(BarListActivity barListActivity, int i, e9.n_2 firstConditionRef, e9.n_2 secondConditionRef, e9.q_2 resultCode) {
        super(1);
        this.activity = barListActivity;
        this.position = i;
        this.firstCondition = firstConditionRef;
        this.secondCondition = secondConditionRef;
        this.callback = resultCode;
    }

    @Override
    public final Object i(Object obj) {
        p2.h_2 section = (p2.h_2) obj;
        h6.z_2.g(section, "$this$section");

        BarListActivity barListActivity = this.activity;
        int i = this.position;
        // Item 0 is always first. Items 1, 2, 4 and the shortcut item depend on the bar and the
        // flags.
        section.a(new BarMenuItemBuilder(barListActivity, i, 0));

        Bar bar = barListActivity.getAdapter().getBar(i);
        String imagename = bar != null ? bar.getImagename() : null;
        // Item 1 only appears for a bar with an image name. A missing bar counts as having none.
        if (imagename != null) {
            section.a(new BarMenuItemBuilder(barListActivity, i, 1));
        }

        // Item 2 and the shortcut-change item exclude each other. firstCondition wins when both
        // are set.
        if (firstCondition.k) {
            section.a(new BarMenuItemBuilder(barListActivity, i, 2));
        } else if (secondCondition.k) {
            section.a(new ShortcutItemBuilder(barListActivity, i, callback));
        }

        // Item 3 is always added, after the optional items above.
        section.a(new BarMenuItemBuilder(barListActivity, i, 3));
        AppPreferences preferences = BarListActivity.preferences;
        // Item 4 needs preferences to exist with proximity activated.
        if (preferences != null) {
            boolean autoopenenabled = preferences.proximityActivated;
            if (autoopenenabled) {

                // With a single bar the item is only offered while auto-open is off.
                if (barListActivity.getAdapter().bars.size() <= 1) {
                    Bar bar2 = barListActivity.getAdapter().getBar(i);

                    // A missing bar is treated like one with auto-open on, so item 4 is left out.
                    if (bar2 == null || bar2.getAutoopenenabled()) {
                        return s8.k_2.a;
                    }
                }

                section.a(new BarMenuItemBuilder(barListActivity, i, 4));
            }
        }
        return s8.k_2.a;
    }
}
