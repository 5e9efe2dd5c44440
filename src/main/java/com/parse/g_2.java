/*
 * A task continuation that passes the captured user controller, a captured flag and the finished
 * task to one of three static controller methods, chosen by a fixed selector.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class g_2 implements Continuation {
  public final int a;
  public final CachedCurrentUserController b;
  public final boolean c;

  public g_2(CachedCurrentUserController b, boolean c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        // The flag goes through unchanged. Which branch reads it, and how, is up to the called
        // method.
        return CachedCurrentUserController.n(this.b, this.c, task);
      case 1:
        return CachedCurrentUserController.l(this.b, this.c, task);
      default:
        return CachedCurrentUserController.m(this.b, this.c, task);
    }
  }
}
