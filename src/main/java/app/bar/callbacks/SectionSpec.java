/*
 * Collects the items of one popup menu section. item creates a new ItemSpec, lets the init
 * function fill it and then appends it, so items keep their call order.
 */
package app.bar.callbacks;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/** One section of the bar popup menu. */
public final class SectionSpec {
    public final ArrayList<ItemSpec> items = new ArrayList<>();

    /** Adds an item filled by init. */
    public final void item(Function1 init) {
        ItemSpec item = new ItemSpec();
        // If init throws, the item is never added, so the list holds only fully initialised items.
        init.invoke(item);
        items.add(item);
    }
}
