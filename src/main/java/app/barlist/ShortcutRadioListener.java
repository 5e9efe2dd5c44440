package app.barlist;

import android.widget.RadioGroup;

import app.util.HintHolder;
import com.syvarel.easybarrier.barlist.BarListActivity;

/** Выбор существующего ярлыка */
public final class ShortcutRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final HintHolder currentCoords;
    public final HintHolder iconViewSet;
    public final BarListActivity activity;
    public final HintHolder shortcutRadioGroup;

    public ShortcutRadioListener(HintHolder currentCoords, HintHolder iconViewSet,
                                 BarListActivity activity, HintHolder shortcutRadioGroup) {
        this.currentCoords = currentCoords;
        this.iconViewSet = iconViewSet;
        this.activity = activity;
        this.shortcutRadioGroup = shortcutRadioGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        ShortcutSelection selection = (ShortcutSelection) currentCoords.value;
        // Index is the checked button's position among the group's children, not its view id.
        // Button order must match the icon set order. indexOfChild gives -1 when the view is not a
        // child.
        selection.index = group.indexOfChild(group.findViewById(checkedId));

        // Only index changes here; iconIndex keeps its previous value.
        BarListActivity.setShortcutIcons(iconViewSet, activity, shortcutRadioGroup,
                (ShortcutSelection) currentCoords.value);
    }
}
