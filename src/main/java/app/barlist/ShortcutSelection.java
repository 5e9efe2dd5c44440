/*
 * Mutable holder of a shortcut's set index, its icon index within that set, and its label; the
 * radio and icon listeners write to it.
 */
package app.barlist;

/** Выбранные набор и значок ярлыка */
public final class ShortcutSelection {
    public int index;
    public int iconIndex;
    public String label;

    public ShortcutSelection(String label, int index, int iconIndex) {
        this.index = index;
        this.iconIndex = iconIndex;
        this.label = label;
    }
}
