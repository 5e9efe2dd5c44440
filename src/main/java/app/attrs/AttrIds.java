/*
 * Holds a single static int array, ATTRS, kept as a shared constant table.
 */
package app.attrs;

public abstract class AttrIds {
    public static final int[] ATTRS = {16842948, 16842987, 16842993, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969218, 2130969536, 2130969601, 2130969611};
}
