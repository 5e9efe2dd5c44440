/*
 * A Bolts continuation that fixes an OfflineStore, a List and a database at construction. Once the
 * task finishes, it forwards them with the task to one of four OfflineStore routines chosen by a.
 * The list is held by reference, so later changes to it are visible when then runs.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class OfflineStoreListContinuation implements Continuation {
  public final int a;
  public final OfflineStore b;
  public final List c;
  public final ParseSQLiteDatabase d;

  public OfflineStoreListContinuation(OfflineStore b, List c, ParseSQLiteDatabase d, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  public final Object then(Task task) {
    // All four routines share the same OfflineStore, list and database. a picks one, and anything
    // above 2 or below 0 runs u.
    switch (this.a) {
      case 0:
        return OfflineStore.z(this.b, this.c, this.d, task);
      case 1:
        return OfflineStore.x(this.b, this.c, this.d, task);
      case 2:
        return OfflineStore.E(this.b, this.c, this.d, task);
      default:
        return OfflineStore.u(this.b, this.c, this.d, task);
    }
  }
}
