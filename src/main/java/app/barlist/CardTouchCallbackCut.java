/*
 * Reads the WeakHashMap stored in k0.c1_2.a into local variables. All three reads refer to the
 * same field.
 */
package app.barlist;

import java.util.WeakHashMap;

// Out of the build: the dead reads of ViewCompat's internal WeakHashMap that R8 left in CardTouchCallback's inlined drawing. Kept verbatim.
final class CardTouchCallbackCut {
    void cut() {
                WeakHashMap weakHashMap = k0.c1_2.a;
                        WeakHashMap weakHashMap2 = k0.c1_2.a;
            WeakHashMap weakHashMap = k0.c1_2.a;
    }
}
