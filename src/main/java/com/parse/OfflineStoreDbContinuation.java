/*
 * Continuation that carries an offline store, an object and a database. When the task finishes, it
 * calls one of six OfflineStore methods, chosen by the case number, each with store, object,
 * database and the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreDbContinuation implements Continuation {
  public final int caseIndex;
  public final OfflineStore offlineStore;
  public final ParseObject parseObject;
  public final ParseSQLiteDatabase database;

  /**
   * Both constructors store the object and database in the same fields, so the order of their
   * parameters does not change behavior. Only caseIndex does.
   */
  public OfflineStoreDbContinuation(OfflineStore offlineStore, ParseObject parseObject, ParseSQLiteDatabase database, int caseIndex) {
    this.caseIndex = caseIndex;
    this.offlineStore = offlineStore;
    this.parseObject = parseObject;
    this.database = database;
  }

  public OfflineStoreDbContinuation(OfflineStore offlineStore, ParseSQLiteDatabase database, ParseObject parseObject, int caseIndex) {
    this.caseIndex = caseIndex;
    this.offlineStore = offlineStore;
    this.database = database;
    this.parseObject = parseObject;
  }

  @Override
  public final Object then(Task task) {
    // Cases 0 to 4 are explicit. Case 5, and every other value, goes to OfflineStore.V. Every
    // target receives the same argument order.
    switch (this.caseIndex) {
      case 0: return OfflineStore.F(this.offlineStore, this.parseObject, this.database, task);
      case 1: return OfflineStore.L(this.offlineStore, this.parseObject, this.database, task);
      case 2: return OfflineStore.S(this.offlineStore, this.parseObject, this.database, task);
      case 3: return OfflineStore.R(this.offlineStore, this.parseObject, this.database, task);
      case 4: return OfflineStore.g(this.offlineStore, this.parseObject, this.database, task);
      default: return OfflineStore.V(this.offlineStore, this.parseObject, this.database, task);
    }
  }
}
