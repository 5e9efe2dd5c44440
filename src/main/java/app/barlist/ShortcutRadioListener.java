/*
 * Radio group handler that stores the position of the checked button as the set index of the
 * shared ShortcutSelection, then redraws the icons through BarListActivity.setShortcutIcons.
 */
package app.barlist;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Ref;
import com.syvarel.easybarrier.barlist.BarListActivity;

/** Выбор существующего ярлыка */
public final class ShortcutRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final Ref.ObjectRef currentCoords;
    public final Ref.ObjectRef iconViewSet;
    public final BarListActivity activity;
    public final Ref.ObjectRef shortcutRadioGroup;

    public ShortcutRadioListener(Ref.ObjectRef currentCoords, Ref.ObjectRef iconViewSet,
                                 BarListActivity activity, Ref.ObjectRef shortcutRadioGroup) {
        this.currentCoords = currentCoords;
        this.iconViewSet = iconViewSet;
        this.activity = activity;
        this.shortcutRadioGroup = shortcutRadioGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        ShortcutSelection selection = (ShortcutSelection) currentCoords.element;
        // The index is the child position, not the view id, so checking the third button gives 2;
        // the chosen iconIndex is kept.
        selection.index = group.indexOfChild(group.findViewById(checkedId));

        BarListActivity.setShortcutIcons(iconViewSet, activity, shortcutRadioGroup,
                (ShortcutSelection) currentCoords.element);
    }
}
