/*
 * A Bolts continuation that binds a Capture and a ParseSQLiteDatabase at construction. Once the
 * task finishes, it passes both, followed by the task, to one of three OfflineStore routines
 * chosen by a, and returns that result.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class CaptureDatabaseContinuation implements Continuation {
  public final int a;
  public final Capture b;
  public final ParseSQLiteDatabase c;

  public CaptureDatabaseContinuation(Capture b, ParseSQLiteDatabase c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    // An a of 0 runs D, 1 runs A, and all others run g0, each with the same Capture and database.
    switch (this.a) {
      case 0:
        return OfflineStore.D(this.b, this.c, task);
      case 1:
        return OfflineStore.A(this.b, this.c, task);
      default:
        return OfflineStore.g0(this.b, this.c, task);
    }
  }
}
