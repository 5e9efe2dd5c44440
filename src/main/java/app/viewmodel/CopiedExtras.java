package app.viewmodel;

import util.Checks;

/**
 * entries are copied once, so later changes to the source extras are not seen here; null is
 * rejected
 */
public final class CopiedExtras extends CreationExtras {
   public CopiedExtras(CreationExtras initialExtras) {
      super();
      Checks.checkNotNull(initialExtras, "initialExtras");
      this.map.putAll(initialExtras.map);
   }
}
