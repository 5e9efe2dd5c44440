/*
 * Continuation that hands the stored offline object store, with the finished task, to
 * OfflineObjectStore.a for a nonzero case or to OfflineObjectStore.d for case zero.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineObjectStoreContinuation implements Continuation {
  public final int caseIndex;
  public final OfflineObjectStore store;

  public OfflineObjectStoreContinuation(OfflineObjectStore store, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
  }

  @Override
  public final Object then(Task task) {
    return this.caseIndex != 0 ? OfflineObjectStore.a(this.store, task) : OfflineObjectStore.d(this.store, task);
  }
}
