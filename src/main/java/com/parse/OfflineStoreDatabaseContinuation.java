/*
 * Continuation that pairs an offline store with a database and, when the task finishes, calls one
 * of four OfflineStore methods with store, database and task, chosen by the case number.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreDatabaseContinuation implements Continuation {
  public final int caseIndex;
  public final OfflineStore offlineStore;
  public final ParseSQLiteDatabase database;

  public OfflineStoreDatabaseContinuation(OfflineStore offlineStore, ParseSQLiteDatabase database, int caseIndex) {
    this.caseIndex = caseIndex;
    this.offlineStore = offlineStore;
    this.database = database;
  }

  @Override
  public final Object then(Task task) {
    // Cases 0 to 2 are listed explicitly. Case 3, and any other value, including negatives, goes
    // to OfflineStore.e0.
    switch (this.caseIndex) {
      case 0: return OfflineStore.t(this.offlineStore, this.database, task);
      case 1: return OfflineStore.Y(this.offlineStore, this.database, task);
      case 2: return OfflineStore.C(this.offlineStore, this.database, task);
      default: return OfflineStore.e0(this.offlineStore, this.database, task);
    }
  }
}
