/*
 * A Bolts continuation that binds a ParseUser and a ParseOperationSet. When its task finishes, it
 * passes both with the task to ParseUser.U, Q or X, according to the fixed selector a.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class UserOperationSetContinuation implements Continuation {
  public final int a;
  public final ParseUser b;
  public final ParseOperationSet c;

  public UserOperationSetContinuation(ParseUser b, ParseOperationSet c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    // Values 0 and 1 pick U and Q. Any other a, including negatives, runs X.
    switch (this.a) {
      case 0:
        return ParseUser.U(this.b, this.c, task);
      case 1:
        return ParseUser.Q(this.b, this.c, task);
      default:
        return ParseUser.X(this.b, this.c, task);
    }
  }
}
