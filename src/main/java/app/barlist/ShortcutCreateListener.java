/*
 * Dialog button handler that builds a home-screen shortcut which reopens BarListActivity with the
 * bar id under "makecall". The name, the bar id and the chosen set and icon are read at click time
 * from the Ref holders, so the latest edits count. The icon comes from the icon table of
 * BarListActivity.shortcutHelper. The shortcut is then either passed to
 * ShortcutUtils.updateShortcuts or offered for pinning through
 * PlatformChannels.requestPinnedShortcut.
 */
package app.barlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import app.platform.PlatformChannels;
import kotlin.jvm.internal.Ref;
import com.google.android.material.textfield.TextInputEditText;
import com.syvarel.easybarrier.barlist.BarListActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/** Создание нового ярлыка */
public final class ShortcutCreateListener implements DialogInterface.OnClickListener {
    public final Ref.ObjectRef etShortcutName;
    public final Ref.ObjectRef barId;
    public final Ref.ObjectRef currentCoords;
    /**
     * A non-null selection marks a shortcut that already exists, so the shortcut is updated; null
     * means a new one is requested for pinning.
     */
    public final ShortcutSelection selection;

    public ShortcutCreateListener(Ref.ObjectRef etShortcutName, Ref.ObjectRef barId,
                                  Ref.ObjectRef currentCoords, ShortcutSelection selection) {
        this.etShortcutName = etShortcutName;
        this.barId = barId;
        this.currentCoords = currentCoords;
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // String.valueOf turns a null text into "null" rather than failing.
        String etShortcutNameTxt = String.valueOf(((TextInputEditText) etShortcutName.element).getText());
        String barId1 = (String) barId.element;
        ShortcutSelection selection1 = (ShortcutSelection) currentCoords.element;
        boolean shortcutAdded = selection != null;

        ShortcutHelper shortcutHelper = BarListActivity.shortcutHelper;
        // An empty bar id makes the click do nothing.
        if (barId1.length() != 0) {
            Intent intent = new Intent(shortcutHelper.getContext(), BarListActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("makecall", barId1);
            // The shortcut id joins the set and icon numbers as text: set 1 with icon 2 gives
            // "12".
            intent.putExtra("shortcutid", "" + selection1.index + selection1.iconIndex);

            ShortcutUtils.doNothing();
            ShortcutInfo.Builder builder = ShortcutUtils.newShortcutBuilder(shortcutHelper.getContext(), barId1)
                    .setShortLabel(etShortcutNameTxt);

            /* Значок из набора по выбранному номеру набора и значка */
            ArrayList icons = shortcutHelper.icons;
            ArrayList iconRow;
            Icon icon;
            // icons is a list of rows, one per set. The row at the set index gives the icon at
            // iconIndex; with no table or no row, the icon is null.
            if (icons != null && (iconRow = (ArrayList) icons.get(selection1.index)) != null) {
                icon = (Icon) iconRow.get(selection1.iconIndex);
            } else {
                icon = null;
            }

            ShortcutInfo info = builder.setIcon(icon).setIntent(intent).build();
            if (shortcutAdded) {
                ShortcutUtils.updateShortcuts(shortcutHelper.shortcutManager, CollectionsKt.listOf(info));
            } else {
                PlatformChannels.requestPinnedShortcut(shortcutHelper.shortcutManager, info);
            }
        }
    }
}
