/*
 * A Bolts continuation that holds one AtomicBoolean and a selector a. When the task finishes, then
 * hands the flag and that task to ParseObject.z or ParseObject.d and returns that routine's result
 * unchanged.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicFlagContinuation implements Continuation {
  public final int a;
  public final AtomicBoolean b;

  public AtomicFlagContinuation(AtomicBoolean b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    // The AtomicBoolean instance is passed on, not its current value. 0 runs z; anything else runs
    // d.
    switch (this.a) {
      case 0:
        return ParseObject.z(this.b, task);
      default:
        return ParseObject.d(this.b, task);
    }
  }
}
