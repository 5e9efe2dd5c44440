/*
 * Continuation that holds a list of commands and a case number, and passes both, with the finished
 * task, to ParseRESTObjectBatchCommand.f when that task completes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class BatchCommandContinuation implements Continuation {
  public final int caseIndex;
  public final List commands;

  public BatchCommandContinuation(ArrayList commands, int caseIndex) {
    this.caseIndex = caseIndex;
    this.commands = commands;
  }

  @Override
  public final Object then(Task task) {
    return ParseRESTObjectBatchCommand.f(this.caseIndex, this.commands, task);
  }
}
