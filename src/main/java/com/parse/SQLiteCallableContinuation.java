/*
 * Continuation that wraps a SQLite database callable. When the task finishes, it passes the
 * callable and the task to OfflineStore.c for a nonzero case or to OfflineStore.O for case zero.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class SQLiteCallableContinuation implements Continuation {
  public final int caseIndex;
  public final OfflineStore.SQLiteDatabaseCallable callable;

  public SQLiteCallableContinuation(OfflineStore.SQLiteDatabaseCallable callable, int caseIndex) {
    this.caseIndex = caseIndex;
    this.callable = callable;
  }

  @Override
  public final Object then(Task task) {
    return this.caseIndex != 0 ? OfflineStore.c(this.callable, task) : OfflineStore.O(this.callable, task);
  }
}
