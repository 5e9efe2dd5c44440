/*
 * Helper around Android's ShortcutManager that lists the pinned shortcuts that are not immutable
 * and reports whether pin requests are possible. It also parses a two-digit code into a
 * ShortcutSelection. shortcutManager and context are not set here and must be assigned before the
 * instance methods are used.
 */
package app.barlist;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class ShortcutHelper {
    public ShortcutManager shortcutManager;
    public Context context;
    public ArrayList<ArrayList<Icon>> icons;

    // Reads the first two characters of the code as single digits.
    public static ShortcutSelection parseBarCodes(String str) {
        int intSafe;
        int regularSafe;
        try {
            intSafe = Integer.parseInt(String.valueOf(str.charAt(0)));
            regularSafe = Integer.parseInt(String.valueOf(str.charAt(1)));
        } catch (Exception e) {
            return null;
        }

        return new ShortcutSelection(null, intSafe, regularSafe);
    }

    public final Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        // Throws UninitializedPropertyAccessException when context was never assigned.
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    public final ArrayList<ShortcutInfo> getPinnedShortcuts() {
        ArrayList<ShortcutInfo> filteredList = new ArrayList<ShortcutInfo>();
        ShortcutManager shortcutManager = this.shortcutManager;
        // Throws when shortcutManager is unset; immutable shortcuts are left out of the result.
        Intrinsics.checkNotNull(shortcutManager);

        Iterator<ShortcutInfo> iter = shortcutManager.getPinnedShortcuts().iterator();
        while (iter.hasNext()) {
            ShortcutInfo item = iter.next();
            if (!item.isImmutable()) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    public final boolean isPinShortcutSupported() {
        boolean z = true;
        // True only on API 26 or later with a manager present that accepts pin requests; the
        // initial true is always replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = this.shortcutManager;
            if (manager != null) {
                if (manager != null && manager.isRequestPinShortcutSupported()) {
                    z = true;
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        return z;
    }
}
