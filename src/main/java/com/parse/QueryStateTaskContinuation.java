/*
 * Continuation carrying a query, its state and a task completion source. On completion it passes
 * all three, with the task, to ParseQuery.c for a nonzero case or to ParseQuery.g for case zero.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class QueryStateTaskContinuation implements Continuation {
  public final int caseIndex;
  public final ParseQuery query;
  public final ParseQuery.State state;
  public final TaskCompletionSource taskSource;

  public QueryStateTaskContinuation(ParseQuery query, ParseQuery.State state, TaskCompletionSource taskSource, int caseIndex) {
    this.caseIndex = caseIndex;
    this.query = query;
    this.state = state;
    this.taskSource = taskSource;
  }

  @Override
  public final Object then(Task task) {
    // Any nonzero case, not just one, selects ParseQuery.c.
    return this.caseIndex != 0 ? ParseQuery.c(this.query, this.state, this.taskSource, task) : ParseQuery.g(this.query, this.state, this.taskSource, task);
  }
}
