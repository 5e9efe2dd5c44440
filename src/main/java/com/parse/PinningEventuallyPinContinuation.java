/*
 * Continuation that carries a pinning queue and one of its pins. On completion it passes both,
 * with the task, to ParsePinningEventuallyQueue.a for a nonzero case or to
 * ParsePinningEventuallyQueue.b for case zero.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class PinningEventuallyPinContinuation implements Continuation {
  public final int caseIndex;
  public final ParsePinningEventuallyQueue queue;
  public final EventuallyPin pin;

  public PinningEventuallyPinContinuation(ParsePinningEventuallyQueue queue, EventuallyPin pin, int caseIndex) {
    this.caseIndex = caseIndex;
    this.queue = queue;
    this.pin = pin;
  }

  @Override
  public final Object then(Task task) {
    if (this.caseIndex != 0) {
      return ParsePinningEventuallyQueue.a(this.queue, this.pin, task);
    }
    return ParsePinningEventuallyQueue.b(this.queue, this.pin, task);
  }
}
