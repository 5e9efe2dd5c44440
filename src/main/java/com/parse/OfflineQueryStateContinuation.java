/*
 * Defers one OfflineStore.G call until a task finishes by storing its store, list, query state,
 * boolean and database. The list reference is kept as given, not copied, so changes made to it
 * before the continuation runs reach G.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class OfflineQueryStateContinuation implements Continuation {
  public final OfflineStore a;
  public final List b;
  public final ParseQuery.State c;
  public final boolean d;
  public final ParseSQLiteDatabase e;

  /**
   * The list, query state, flag and database are fixed at construction and passed unchanged to
   * OfflineStore.G when the task continues.
   */
  public OfflineQueryStateContinuation(OfflineStore a, ArrayList b, ParseQuery.State c, boolean d, ParseSQLiteDatabase e) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
  }

  @Override
  public final Object then(Task task) {
    return OfflineStore.G(this.a, this.b, this.c, this.d, this.e, task);
  }
}
