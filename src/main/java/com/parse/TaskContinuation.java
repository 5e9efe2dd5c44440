/*
 * Continuation that holds a task captured at construction and, when another task finishes, passes
 * both to one of six static methods chosen by the case number.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class TaskContinuation implements Continuation {
  public final int caseIndex;
  public final Task task;

  public TaskContinuation(Task task, int caseIndex) {
    this.caseIndex = caseIndex;
    this.task = task;
  }

  /**
   * The captured task is always the first argument and the finished input task the second, for
   * example TaskQueue.a(captured, input) in case 2. Case 5 and above, or any negative value, go to
   * ParseObject.l.
   */
  @Override
  public final Object then(Task input) {
    switch (this.caseIndex) {
      case 0: return OfflineObjectStore.f(this.task, input);
      case 1: return ParsePinningEventuallyQueue.n(this.task, input);
      case 2: return TaskQueue.a(this.task, input);
      case 3: return TaskQueue.c(this.task, input);
      case 4: return ParseObject.t(this.task, input);
      default: return ParseObject.l(this.task, input);
    }
  }
}
