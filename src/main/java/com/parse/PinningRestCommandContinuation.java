/*
 * Continuation that carries a pinning queue, a REST command, an object and a task completion
 * source. The constructor used fixes the case, and the case chooses between
 * ParsePinningEventuallyQueue.k and ParsePinningEventuallyQueue.l.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class PinningRestCommandContinuation implements Continuation {
  public final int caseIndex;
  public final ParsePinningEventuallyQueue queue;
  public final ParseRESTCommand restCommand;
  public final ParseObject parseObject;
  public final TaskCompletionSource taskSource;

  /**
   * Command before object selects case zero.
   */
  public PinningRestCommandContinuation(ParsePinningEventuallyQueue queue, ParseRESTCommand restCommand, ParseObject parseObject, TaskCompletionSource taskSource) {
    this.caseIndex = 0;
    this.queue = queue;
    this.restCommand = restCommand;
    this.parseObject = parseObject;
    this.taskSource = taskSource;
  }

  /**
   * Object before command selects case one. The stored fields are the same as in the other
   * constructor.
   */
  public PinningRestCommandContinuation(ParsePinningEventuallyQueue queue, ParseObject parseObject, ParseRESTCommand restCommand, TaskCompletionSource taskSource) {
    this.caseIndex = 1;
    this.queue = queue;
    this.parseObject = parseObject;
    this.restCommand = restCommand;
    this.taskSource = taskSource;
  }

  @Override
  public final Object then(Task task) {
    // Both targets receive the object first, then the queue and the command, with the finished
    // task placed before the completion source.
    if (this.caseIndex != 0) {
      return ParsePinningEventuallyQueue.l(this.parseObject, this.queue, this.restCommand, task, this.taskSource);
    }
    return ParsePinningEventuallyQueue.k(this.parseObject, this.queue, this.restCommand, task, this.taskSource);
  }
}
