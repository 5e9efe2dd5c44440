/*
 * Continuation that carries a file, a progress callback and a task completion source. On
 * completion it passes them, with the task, to ParseFile.b for a nonzero case or to ParseFile.f
 * for case zero.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class FileCallbackContinuation implements Continuation {
  public final int caseIndex;
  public final ParseFile file;
  public final ProgressCallback progressCallback;
  public final TaskCompletionSource taskSource;

  /**
   * The references are stored as given. Any nonzero caseIndex, for example 1 or 7, takes the same
   * ParseFile.b path.
   */
  public FileCallbackContinuation(ParseFile file, ProgressCallback progressCallback, TaskCompletionSource taskSource, int caseIndex) {
    this.caseIndex = caseIndex;
    this.file = file;
    this.progressCallback = progressCallback;
    this.taskSource = taskSource;
  }

  @Override
  public final Object then(Task task) {
    return this.caseIndex != 0 ? ParseFile.b(this.file, this.progressCallback, this.taskSource, task) : ParseFile.f(this.file, this.progressCallback, this.taskSource, task);
  }
}
