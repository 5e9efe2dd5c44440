/*
 * Continuation carrying an offline store, a value, a key and a database. The constructor used sets
 * the case, and the case chooses between two OfflineQueryLogic methods that take the same four
 * arguments plus the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineQueryContinuation implements Continuation {
  public final int caseIndex;
  public final Object value;
  public final OfflineStore store;
  public final String key;
  public final ParseSQLiteDatabase database;

  /**
   * Store first means case zero. The only difference from the other constructor is parameter
   * order.
   */
  public OfflineQueryContinuation(OfflineStore store, Object value, String key, ParseSQLiteDatabase database) {
    this.caseIndex = 0;
    this.store = store;
    this.value = value;
    this.key = key;
    this.database = database;
  }

  /**
   * Value first means case one. The fields are the same, so only the target method changes.
   */
  public OfflineQueryContinuation(Object value, OfflineStore store, ParseSQLiteDatabase database, String key) {
    this.caseIndex = 1;
    this.value = value;
    this.store = store;
    this.database = database;
    this.key = key;
  }

  @Override
  public final Object then(Task task) {
    if (this.caseIndex != 0) {
      return OfflineQueryLogic.f(this.store, this.value, this.key, this.database, task);
    }
    return OfflineQueryLogic.h(this.store, this.value, this.key, this.database, task);
  }
}
