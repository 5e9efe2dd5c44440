/*
 * A Bolts continuation that carries one Capture and a selector fixed at construction. When the
 * task finishes, then forwards the Capture and the finished task to the chosen routine and returns
 * its result unchanged.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class CaptureContinuation implements Continuation {
  public final int a;
  public final Capture b;

  public CaptureContinuation(Capture b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    // The same Capture goes to one of four routines across three classes. Any a above 2 or below 0
    // runs ParseAnalytics.a.
    switch (this.a) {
      case 0:
        return OfflineStore.c0(this.b, task);
      case 1:
        return OfflineStore.I(this.b, task);
      case 2:
        return ParseCommandCache.d(this.b, task);
      default:
        return ParseAnalytics.a(this.b, task);
    }
  }
}
