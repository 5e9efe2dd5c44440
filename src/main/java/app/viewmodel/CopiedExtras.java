/*
 * Extras seeded with a copy of another instance's entries, so later puts on this map leave the
 * source map unchanged.
 */
package app.viewmodel;

import kotlin.jvm.internal.Intrinsics;

public final class CopiedExtras extends CreationExtras {
   public CopiedExtras(CreationExtras initialExtras) {
      super();
      Intrinsics.checkNotNull(initialExtras, "initialExtras");
      this.map.putAll(initialExtras.map);
   }
}
