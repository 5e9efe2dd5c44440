/*
 * A task continuation that passes the captured user controller, the captured user and the finished
 * task to one of four static controller methods, picked by selector.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class h_2 implements Continuation {
  public final int a;
  public final CachedCurrentUserController b;
  public final ParseUser c;

  public h_2(CachedCurrentUserController b, ParseUser c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return CachedCurrentUserController.b(this.b, this.c, task);
      case 1:
        return CachedCurrentUserController.h(this.b, this.c, task);
      case 2:
        return CachedCurrentUserController.f(this.b, this.c, task);
      // Selector 3, and any value that no case names, falls through to this branch.
      default:
        return CachedCurrentUserController.c(this.b, this.c, task);
    }
  }
}
