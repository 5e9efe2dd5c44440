/*
 * Holds a store, query logic, query state, user, database and list captured at construction, so a
 * later step can run as a Bolts continuation. then passes them in field order with the finished
 * task to OfflineStore.B and returns its result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class OfflineQueryFindContinuation implements Continuation {
  public final OfflineStore a;
  public final OfflineQueryLogic b;
  public final ParseQuery.State c;
  public final ParseUser d;
  public final ParseSQLiteDatabase e;
  public final List f;

  /**
   * The ArrayList is stored as given, and that same instance reaches OfflineStore.B, so later
   * changes to it are seen there.
   */
  public OfflineQueryFindContinuation(OfflineStore a, OfflineQueryLogic b, ParseQuery.State c, ParseUser d, ParseSQLiteDatabase e, ArrayList f) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
  }

  @Override
  public final Object then(Task task) {
    return OfflineStore.B(this.a, this.b, this.c, this.d, this.e, this.f, task);
  }
}
