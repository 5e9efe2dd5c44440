package app.barlist;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;

// Fills the "change shortcut" popup menu item.
public final class ShortcutItemBuilder extends e9.i_2 implements d9.l_2 {
    public final BarListActivity activity;
    public final int position;
    public final e9.q_2 callback;

    public ShortcutItemBuilder(BarListActivity barListActivity, int i, e9.q_2 popupMenuRef) {
        super(1);
        this.activity = barListActivity;
        this.position = i;
        this.callback = popupMenuRef;
    }

    @Override
    public final Object i(Object obj) {
        p2.g_2 item = (p2.g_2) obj;
        h6.z_2.g(item, "$this$item");
        BarListActivity barListActivity = this.activity;
        // The label and icon come from the activity's resources.
        item.d = barListActivity.getString(R.string.menumisc_shortcutchange);
        item.f = R.drawable.ic_push_pin_24px;
        // Both colour fields get the same dark card-text colour.
        item.e = barListActivity.getColor(R.color.colorCardTextDark);
        item.g = barListActivity.getColor(R.color.colorCardTextDark);
        // The click action carries the same position and callback, so it acts on the bar this menu
        // was opened for.
        item.a = new ShortcutChangeAction(barListActivity, position, callback);
        return s8.k_2.a;
    }
}
