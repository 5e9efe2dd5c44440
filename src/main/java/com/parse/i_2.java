/*
 * A task continuation that holds one user and passes it, with the finished task, to one of seven
 * static methods, chosen by selector.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class i_2 implements Continuation {
  public final int a;
  public final ParseUser b;

  public i_2(ParseUser b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        // Only this branch calls the user controller class instead of ParseUser, even though it
        // holds no controller instance.
        return CachedCurrentUserController.k(this.b, task);
      case 1:
        return ParseUser.Y(this.b, task);
      case 2:
        return ParseUser.R(this.b, task);
      case 3:
        return ParseUser.j0(this.b, task);
      case 4:
        return ParseUser.c0(this.b, task);
      case 5:
        return ParseUser.T(this.b, task);
      default:
        return ParseUser.h0(this.b, task);
    }
  }
}
