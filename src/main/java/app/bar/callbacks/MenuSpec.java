/*
 * Mutable holder for a popup menu's style id and its sections. The list is final, so callers add
 * SectionSpec objects to it rather than replace it.
 */
package app.bar.callbacks;

import java.util.ArrayList;

/** The bar popup menu as built by the menu lambdas: its style and its sections. */
public final class MenuSpec {
    public int style;
    public final ArrayList<SectionSpec> sections = new ArrayList<>();
}
