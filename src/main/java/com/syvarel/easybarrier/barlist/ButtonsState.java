package com.syvarel.easybarrier.barlist;

import checks.Checks;

import kotlin.enums.EnumEntries;

public enum ButtonsState {
        GONE,
        LEFT_VISIBLE,
        RIGHT_VISIBLE;

        /**
         * Built once from values(), so entries follow declaration order: GONE, LEFT_VISIBLE,
         * RIGHT_VISIBLE.
         */
        private static final EnumEntries ENTRIES = Checks.enumEntries(values());

        public static EnumEntries getEntries() {
                return ENTRIES;
        }
}
