/*
 * Click handler for icon choices that writes the chosen icon number into the ShortcutSelection
 * held by currentCoords, then redraws the icon set with BarListActivity.setShortcutIcons.
 * ShortcutRadioListener and ShortcutCreateListener also read a ShortcutSelection through a
 * currentCoords Ref. When they are given the same Ref, the icon picked here is the one they see.
 */
package app.barlist;

import android.view.View;

import kotlin.jvm.internal.Ref;
import com.syvarel.easybarrier.barlist.BarListActivity;

/** Выбор значка ярлыка */
public final class IconTypeClickListener implements View.OnClickListener {
    public final int mode;
    public final Ref.ObjectRef currentCoords;
    public final Ref.ObjectRef iconViewSet;
    public final BarListActivity activity;
    public final Ref.ObjectRef shortcutRadioGroup;

    public IconTypeClickListener(int mode, BarListActivity activity, Ref.ObjectRef currentCoords,
                                 Ref.ObjectRef iconViewSet, Ref.ObjectRef shortcutRadioGroup) {
        this.mode = mode;
        this.currentCoords = currentCoords;
        this.iconViewSet = iconViewSet;
        this.activity = activity;
        this.shortcutRadioGroup = shortcutRadioGroup;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0, 1 and 2 set the icon index to their own number, and any other mode sets it to
        // 3. For example, mode 7 picks icon 3.
        switch (mode) {
            case 0: {
                // currentCoords must already hold a ShortcutSelection. The set index is left
                // unchanged; only iconIndex changes.
                ShortcutSelection selection = (ShortcutSelection) currentCoords.element;
                selection.iconIndex = 0;

                BarListActivity.setShortcutIcons(iconViewSet, activity, shortcutRadioGroup, selection);
            }
            break;

            case 1: {
                ShortcutSelection selection = (ShortcutSelection) currentCoords.element;
                selection.iconIndex = 1;

                BarListActivity.setShortcutIcons(iconViewSet, activity, shortcutRadioGroup, selection);
            }
            break;

            case 2: {
                ShortcutSelection selection = (ShortcutSelection) currentCoords.element;
                selection.iconIndex = 2;

                BarListActivity.setShortcutIcons(iconViewSet, activity, shortcutRadioGroup, selection);
            }
            break;

            default: {
                ShortcutSelection selection = (ShortcutSelection) currentCoords.element;
                selection.iconIndex = 3;

                BarListActivity.setShortcutIcons(iconViewSet, activity, shortcutRadioGroup, selection);
            }
            break;
        }
    }
}
