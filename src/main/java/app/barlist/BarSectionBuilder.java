package app.barlist;

import app.bar.callbacks.SectionSpec;
import app.ui.AppPreferences;

import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// Fills the popup menu section of a bar.
public final class BarSectionBuilder extends Lambda implements Function1 {
    public final BarListActivity activity;
    public final int position;
    public final Ref.BooleanRef noShortcut;
    public final Ref.BooleanRef hasShortcut;
    public final Ref.ObjectRef callback;

    public BarSectionBuilder(BarListActivity barListActivity, int i, Ref.BooleanRef noShortcutRef, Ref.BooleanRef hasShortcutRef, Ref.ObjectRef resultCode) {
        super(1);
        this.activity = barListActivity;
        this.position = i;
        this.noShortcut = noShortcutRef;
        this.hasShortcut = hasShortcutRef;
        this.callback = resultCode;
    }

    @Override
    public final Object invoke(Object obj) {
        SectionSpec section = (SectionSpec) obj;
        Intrinsics.checkNotNullParameter(section, "$this$section");

        BarListActivity barListActivity = this.activity;
        int i = this.position;
        // Item 0 is always first. Items 1, 2, 4 and the shortcut item depend on the bar and the
        // flags.
        section.item(new BarMenuBuilder(barListActivity, i, 0));

        Bar bar = barListActivity.getAdapter().getBar(i);
        String imagename = bar != null ? bar.getImagename() : null;
        // Item 1 only appears for a bar with a non-empty image name. A missing bar counts as having none.
        if (imagename != null && imagename.length() != 0) {
            section.item(new BarMenuBuilder(barListActivity, i, 1));
        }

        // Item 2 and the shortcut-change item exclude each other. noShortcut wins when both
        // are set.
        if (noShortcut.element) {
            section.item(new BarMenuBuilder(barListActivity, i, 2));
        } else if (hasShortcut.element) {
            section.item(new ShortcutItemBuilder(barListActivity, i, callback));
        }

        // Item 3 is always added, after the optional items above.
        section.item(new BarMenuBuilder(barListActivity, i, 3));
        AppPreferences preferences = BarListActivity.settings;
        // Item 4 needs preferences to exist with proximity activated.
        if (preferences != null) {
            boolean autoopenenabled = preferences.proximityActivated;
            if (autoopenenabled) {

                // With a single bar the item is only offered while auto-open is off.
                if (barListActivity.getAdapter().bars.size() <= 1) {
                    Bar bar2 = barListActivity.getAdapter().getBar(i);

                    // A missing bar is treated like one with auto-open on, so item 4 is left out.
                    if (bar2 == null || bar2.getAutoopenenabled()) {
                        return Unit.INSTANCE;
                    }
                }

                section.item(new BarMenuBuilder(barListActivity, i, 4));
            }
        }
        return Unit.INSTANCE;
    }
}
