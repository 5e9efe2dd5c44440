/*
 * A Bolts continuation that keeps one ParseOperationSet. When the task finishes, it passes the set
 * and the task to ParseObject.O or ParseObject.D and returns their result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OperationSetContinuation implements Continuation {
  public final int a;
  public final ParseOperationSet b;

  public OperationSetContinuation(ParseOperationSet b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    // 0 runs O; any other value of a runs D.
    switch (this.a) {
      case 0:
        return ParseObject.O(this.b, task);
      default:
        return ParseObject.D(this.b, task);
    }
  }
}
