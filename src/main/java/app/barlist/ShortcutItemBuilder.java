/*
 * Builds the popup entry for changing a bar's shortcut: a localized label, a push-pin icon, the
 * dark card text colour for both label and icon, and a ShortcutDeleteTask as the click action for
 * the bar at position.
 */
package app.barlist;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.bar.callbacks.ItemSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// Fills the "change shortcut" popup menu item.
public final class ShortcutItemBuilder extends Lambda implements Function1 {
    public final BarListActivity activity;
    public final int position;
    /**
     * Shared Ref holder received from BarSectionBuilder; the holder itself, not its current
     * element, is handed to the task.
     */
    public final Ref.ObjectRef callback;

    public ShortcutItemBuilder(BarListActivity barListActivity, int i, Ref.ObjectRef popupMenuRef) {
        super(1);
        this.activity = barListActivity;
        this.position = i;
        this.callback = popupMenuRef;
    }

    @Override
    public final Object invoke(Object obj) {
        ItemSpec item = (ItemSpec) obj;
        Intrinsics.checkNotNullParameter(item, "$this$item");
        BarListActivity barListActivity = this.activity;
        item.label = barListActivity.getString(R.string.menumisc_shortcutchange);
        item.icon = R.drawable.ic_push_pin_24px;
        item.labelColor = barListActivity.getColor(R.color.colorCardTextDark);
        item.iconColor = barListActivity.getColor(R.color.colorCardTextDark);
        item.callback = new ShortcutDeleteTask(barListActivity, position, callback);
        return Unit.INSTANCE;
    }
}
