/*
 * Holds the plain fields of one popup menu item. SectionSpec.item creates an instance and passes
 * it to an init function to fill in.
 */
package app.bar.callbacks;

import kotlin.jvm.functions.Function0;

/** One item of the bar popup menu: label, colours, icon and the action run on a tap. */
public final class ItemSpec {
    public String label;
    public int labelColor;
    public int icon;
    public int iconColor;
    public Function0 callback;
}
