/*
 * Continuation holding a pinning queue. When the task finishes, it passes the queue and the task
 * to one of five ParsePinningEventuallyQueue methods chosen by the case number.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class PinningQueueContinuation implements Continuation {
  public final int caseIndex;
  public final ParsePinningEventuallyQueue queue;

  public PinningQueueContinuation(ParsePinningEventuallyQueue queue, int caseIndex) {
    this.caseIndex = caseIndex;
    this.queue = queue;
  }

  @Override
  public final Object then(Task task) {
    // Cases 0 to 3 are explicit. Case 4, and every other value, goes to
    // ParsePinningEventuallyQueue.g.
    switch (this.caseIndex) {
      case 0: return ParsePinningEventuallyQueue.o(this.queue, task);
      case 1: return ParsePinningEventuallyQueue.d(this.queue, task);
      case 2: return ParsePinningEventuallyQueue.r(this.queue, task);
      case 3: return ParsePinningEventuallyQueue.c(this.queue, task);
      default: return ParsePinningEventuallyQueue.g(this.queue, task);
    }
  }
}
