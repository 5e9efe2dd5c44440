/*
 * A task continuation that passes the captured installation controller, the captured installation
 * and the finished task to one of three static controller methods, chosen by a selector fixed at
 * construction.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class f_2 implements Continuation {
  public final int a;
  public final CachedCurrentInstallationController b;
  public final ParseInstallation c;

  /**
   * The selector comes last here, after the controller and installation it travels with.
   */
  public f_2(CachedCurrentInstallationController b, ParseInstallation c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return CachedCurrentInstallationController.f(this.b, this.c, task);
      case 1:
        return CachedCurrentInstallationController.d(this.b, this.c, task);
      default:
        return CachedCurrentInstallationController.e(this.b, this.c, task);
    }
  }
}
