/*
 * Static wrappers, each making one Android framework call with its arguments passed straight
 * through. They cover editor content MIME types, shortcut builders and shortcut updates; doNothing
 * has an empty body.
 */
package app.barlist;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public abstract class ShortcutUtils {
    public static void doNothing() {

    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] array) {
        editorInfo.contentMimeTypes = array;
    }

    public static ShortcutInfo.Builder newShortcutBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    public static void updateShortcuts(ShortcutManager shortcutManager, List shortcuts) {
        shortcutManager.updateShortcuts(shortcuts);
    }
}
