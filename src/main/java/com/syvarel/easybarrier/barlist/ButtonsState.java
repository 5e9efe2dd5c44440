/*
 * Three visibility states for a pair of buttons (none, only left, only right), with the constant
 * list cached once in ENTRIES.
 */
package com.syvarel.easybarrier.barlist;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ButtonsState {
        GONE,
        LEFT_VISIBLE,
        RIGHT_VISIBLE;

        private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
                return ENTRIES;
        }
}
