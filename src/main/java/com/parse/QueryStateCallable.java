/*
 * Callable that, when run, passes the query, its state and a task completion source to
 * ParseQuery.i for a nonzero case or to ParseQuery.e for case zero, and returns the result.
 */
package com.parse;

import com.parse.boltsinternal.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class QueryStateCallable implements Callable {
  public final int caseIndex;
  public final ParseQuery query;
  public final ParseQuery.State state;
  public final TaskCompletionSource taskSource;

  public QueryStateCallable(ParseQuery query, ParseQuery.State state, TaskCompletionSource taskSource, int caseIndex) {
    this.caseIndex = caseIndex;
    this.query = query;
    this.state = state;
    this.taskSource = taskSource;
  }

  @Override
  public final Object call() {
    // No task is passed here, unlike the continuation form that takes the same three fields.
    return this.caseIndex != 0 ? ParseQuery.i(this.query, this.state, this.taskSource) : ParseQuery.e(this.query, this.state, this.taskSource);
  }
}
