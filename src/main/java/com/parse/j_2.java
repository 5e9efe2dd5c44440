/*
 * A task continuation that passes the captured user controller and the finished task to one of two
 * static controller methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class j_2 implements Continuation {
  public final int a;
  public final CachedCurrentUserController b;

  public j_2(CachedCurrentUserController b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return CachedCurrentUserController.a(this.b, task);
      // Every selector other than 0 goes here.
      default:
        return CachedCurrentUserController.j(this.b, task);
    }
  }
}
