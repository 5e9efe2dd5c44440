/*
 * A Bolts continuation that binds a String and a List. When the task finishes, then passes the
 * string first, then the list, then that task to ParseObject.C, M or o, chosen by a.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class ObjectListContinuation implements Continuation {
  public final int a;
  public final List b;
  public final String c;

  /**
   * The arguments come in the order selector, string, list, while the two-argument form takes
   * string then list.
   */
  public ObjectListContinuation(int a, String c, List b) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  /**
   * Fixes a at 0, so this is the same as ObjectListContinuation(0, c, b).
   */
  public ObjectListContinuation(String c, List b) {
    this.a = 0;
    this.c = c;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    // Values other than 0 and 1 all run o.
    switch (this.a) {
      case 0:
        return ParseObject.C(this.c, this.b, task);
      case 1:
        return ParseObject.M(this.c, this.b, task);
      default:
        return ParseObject.o(this.c, this.b, task);
    }
  }
}
