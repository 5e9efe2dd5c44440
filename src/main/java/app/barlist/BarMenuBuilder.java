/*
 * Builds the popup menu for one bar in the bar list and fills in each of its entries. Each
 * instance has one of two roles, chosen by menuType. Values 0 to 4 make invoke fill one ItemSpec
 * with a label, icon, colours and a BarMenuAction code. Any other value makes invoke style a
 * MenuSpec and build its section. In that menu role it first searches the pinned launcher
 * shortcuts for one tied to this bar and records the outcome in Ref holders. It then hands those
 * holders, with the activity and bar index, to BarSectionBuilder, which fills the SectionSpec that
 * is added to the menu.
 */
package app.barlist;

import android.content.Intent;
import android.content.pm.ShortcutInfo;

import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.bar.callbacks.ItemSpec;
import app.bar.callbacks.MenuSpec;
import app.bar.callbacks.SectionSpec;

import java.util.ArrayList;

import app.settings.AppLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Kotlin one-argument lambda; the arity 1 given to super matches the single argument that invoke
 * takes.
 */
public final class BarMenuBuilder extends Lambda implements Function1 {
    public final BarListActivity activity;
    /**
     * Adapter position of the bar this menu belongs to. It is used to look the bar up and is
     * passed on to every BarMenuAction.
     */
    public final int barIndex;
    /**
     * Fixed at construction: 0 to 4 select an item role, and anything else selects the menu role.
     */
    public final int menuType;

    /**
     * Sets one entry's label, icon and click callback, with label and icon always in the same dark
     * card text colour. invoke calls it only for menuType 0 to 4.
     */
    public final void populateItem(ItemSpec item) {
        switch (menuType) {
            case 0:
                Intrinsics.checkNotNullParameter(item, "$this$item");
                item.label = activity.getString(R.string.menumisc_editname);
                item.labelColor = activity.getColor(R.color.colorCardTextDark);
                item.iconColor = activity.getColor(R.color.colorCardTextDark);
                item.icon = R.drawable.ic_edit_24px;
                // For cases 0 to 3 the BarMenuAction code equals menuType, so an entry's click is
                // routed back by the same number.
                item.callback = new BarMenuAction(activity, barIndex, 0);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(item, "$this$item");
                item.label = activity.getString(R.string.menumisc_change_photo);
                item.icon = R.drawable.ic_add_a_photo_24px;
                item.labelColor = activity.getColor(R.color.colorCardTextDark);
                item.iconColor = activity.getColor(R.color.colorCardTextDark);
                item.callback = new BarMenuAction(activity, barIndex, 1);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(item, "$this$item");
                item.label = activity.getString(R.string.menumisc_shortcutadd);
                item.icon = R.drawable.ic_push_pin_24px;
                item.labelColor = activity.getColor(R.color.colorCardTextDark);
                item.iconColor = activity.getColor(R.color.colorCardTextDark);
                item.callback = new BarMenuAction(activity, barIndex, 2);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(item, "$this$item");
                item.label = activity.getString(R.string.menumisc_delete);
                item.icon = R.drawable.ic_delete_forever_24px;
                item.labelColor = activity.getColor(R.color.colorCardTextDark);
                item.iconColor = activity.getColor(R.color.colorCardTextDark);
                item.callback = new BarMenuAction(activity, barIndex, 3);
                return;
            // Reached for menuType 4, the auto-opening toggle, whose icon and action code depend
            // on the bar's current state.
            default:
                {
                    Intrinsics.checkNotNullParameter(item, "$this$item");
                    Bar bar = activity.getAdapter().getBar(barIndex);
                    // A missing bar is treated like one with auto-opening on and gets the on icon
                    // and action code 4. A bar with auto-opening off gets the off icon and code 5.
                    if (bar == null || bar.getAutoopenenabled()) {
                        item.label = activity.getString(R.string.menumisc_autoopening_switch);
                        item.icon = R.drawable.ic_directions_car_24px;
                        item.labelColor = activity.getColor(R.color.colorCardTextDark);
                        item.iconColor = activity.getColor(R.color.colorCardTextDark);
                        item.callback = new BarMenuAction(activity, barIndex, 4);
                        return;
                    }
                    item.label = activity.getString(R.string.menumisc_autoopening_switch);
                    item.icon = R.drawable.ic_directions_car_24px_off;
                    item.labelColor = activity.getColor(R.color.colorCardTextDark);
                    item.iconColor = activity.getColor(R.color.colorCardTextDark);
                    item.callback = new BarMenuAction(activity, barIndex, 5);
                    return;
                }
        }
    }

    /**
     * Dispatches on menuType: 0 to 4 cast the argument to ItemSpec, and any other value casts it
     * to MenuSpec. Always returns Unit, as a Kotlin Function1 must.
     */
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (menuType) {
            case 0:
                populateItem((ItemSpec) obj);
                return unit;
            case 1:
                populateItem((ItemSpec) obj);
                return unit;
            case 2:
                populateItem((ItemSpec) obj);
                return unit;
            case 3:
                populateItem((ItemSpec) obj);
                return unit;
            case 4:
                populateItem((ItemSpec) obj);
                return unit;
            default:
                {
                    MenuSpec menu = (MenuSpec) obj;
                    Intrinsics.checkNotNullParameter(menu, "$this$popupMenu");
                    menu.style = R.style.Widget_MPM_Menu_Dark_CustomBackground;
                    Bar bar = activity.getAdapter().getBar(barIndex);
                    String str;
                    // The bar id is what pinned shortcuts are matched against; a missing bar or id
                    // falls back to an empty string.
                    if (bar == null || (str = bar.get_id()) == null) {
                        str = "";
                    }
                    // The lookup's outcome is shared with BarSectionBuilder through Ref holders.
                    // When pinning is unsupported, both flags stay false and the hint stays null,
                    // so that case stays distinct from the no-shortcut and has-shortcut cases.
                    Ref.BooleanRef noShortcut = new Ref.BooleanRef();
                    Ref.BooleanRef hasShortcut = new Ref.BooleanRef();
                    Ref.ObjectRef hintHolder = new Ref.ObjectRef();
                    ShortcutHelper shortcutHelper = BarListActivity.shortcutHelper;
                    if (shortcutHelper.isPinShortcutSupported()) {
                        boolean supported = shortcutHelper.isPinShortcutSupported();
                        ShortcutSelection selection = null;
                        if (supported) {
                            ArrayList list = shortcutHelper.getPinnedShortcuts();
                            if (list.size() > 0) {
                                // Takes the first pinned shortcut whose id equals the bar id and
                                // whose intent carries the same id in its makecall extra. The loop
                                // stops there whether or not parsing succeeds.
                                for (ShortcutInfo scutInfo : (ArrayList<ShortcutInfo>) list) {
                                    if (Intrinsics.areEqual(str, scutInfo.getId())) {
                                        Intent intent = scutInfo.getIntent();
                                        if (Intrinsics.areEqual(intent != null ? intent.getStringExtra("makecall") : null, str)) {
                                            String shortId;
                                            if (intent == null
                                                    || (shortId = intent.getStringExtra("shortcutid")) == null) {
                                                // A matched shortcut without a shortcutid extra
                                                // falls back to the fixed code "11".
                                                shortId = "11";
                                            }
                                            AppLog.log("checkShortCutExists cStr = ".concat(shortId));
                                            // parseBarCodes may return null; the shortcut's short
                                            // label is copied only onto a parsed selection.
                                            selection = ShortcutHelper.parseBarCodes(shortId);
                                            if (selection == null) {
                                                break;
                                            }
                                            selection.label = String.valueOf(scutInfo.getShortLabel());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // An unmatched shortcut and a matched but unparseable one both end with
                        // noShortcut true and a null hint. A parsed match sets hasShortcut and
                        // keeps the selection in hintHolder.
                        hintHolder.element = selection;
                        if (selection == null) {
                            noShortcut.element = true;
                        } else {
                            hasShortcut.element = true;
                        }
                    }
                    // BarSectionBuilder fills a fresh SectionSpec, which is then appended to
                    // menu.sections.
                    BarSectionBuilder sectionBuilder = new BarSectionBuilder(activity, barIndex, noShortcut, hasShortcut, hintHolder);
                    SectionSpec section = new SectionSpec();
                    sectionBuilder.invoke(section);
                    menu.sections.add(section);
                    return unit;
                }
        }
    }

    /**
     * super(1) declares the lambda's one-argument arity to Kotlin.
     */
    public BarMenuBuilder(BarListActivity barListActivity, int barPosition, int menuType) {
        super(1);
        this.menuType = menuType;
        activity = barListActivity;
        barIndex = barPosition;
    }
}
