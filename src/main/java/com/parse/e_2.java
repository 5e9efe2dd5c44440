/*
 * A Bolts continuation that, once the earlier task finishes, hands that task and the captured
 * installation controller to one of three static methods, picked by a fixed selector.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class e_2 implements Continuation {
  public final int a;
  public final CachedCurrentInstallationController b;

  public e_2(CachedCurrentInstallationController b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return CachedCurrentInstallationController.b(this.b, task);
      case 1:
        return CachedCurrentInstallationController.c(this.b, task);
      // Any selector other than 0 or 1 ends up here, so an out-of-range value is never rejected.
      default:
        return CachedCurrentInstallationController.a(this.b, task);
    }
  }
}
