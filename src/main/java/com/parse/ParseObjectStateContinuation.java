/*
 * Continuation carrying a network object controller, an object state and a decoder. On completion
 * it passes all three, with the task, to one of three NetworkObjectController methods chosen by
 * the case number.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseObjectStateContinuation implements Continuation {
  public final int caseIndex;
  public final NetworkObjectController networkController;
  public final ParseObject.State state;
  public final ParseDecoder decoder;

  public ParseObjectStateContinuation(NetworkObjectController networkController, ParseObject.State state, ParseDecoder decoder, int caseIndex) {
    this.caseIndex = caseIndex;
    this.networkController = networkController;
    this.state = state;
    this.decoder = decoder;
  }

  @Override
  public final Object then(Task task) {
    // Case 2 and every other value outside 0 and 1 go to NetworkObjectController.b.
    switch (this.caseIndex) {
      case 0: return NetworkObjectController.a(this.networkController, this.state, this.decoder, task);
      case 1: return NetworkObjectController.c(this.networkController, this.state, this.decoder, task);
      default: return NetworkObjectController.b(this.networkController, this.state, this.decoder, task);
    }
  }
}
