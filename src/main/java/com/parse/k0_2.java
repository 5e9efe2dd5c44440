/*
 * A task continuation that passes a captured string, a captured database wrapper and the finished
 * task to one of two static offline-store methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class k0_2 implements Continuation {
  public final int a;
  public final String b;
  public final ParseSQLiteDatabase c;

  public k0_2(String b, ParseSQLiteDatabase c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return OfflineStore.a(this.b, this.c, task);
      // Every selector other than 0 goes here.
      default:
        return OfflineStore.Q(this.b, this.c, task);
    }
  }
}
