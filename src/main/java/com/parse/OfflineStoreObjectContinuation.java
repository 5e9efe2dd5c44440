/*
 * Continuation that carries an offline store and an object, and on completion calls one of twelve
 * static methods with store, object and task. Cases 0 to 5 go to OfflineStore and cases 6 and
 * above go to ParseObject.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreObjectContinuation implements Continuation {
  public final int caseIndex;
  public final OfflineStore store;
  public final ParseObject target;

  public OfflineStoreObjectContinuation(OfflineStore store, ParseObject target, int caseIndex) {
    this.caseIndex = caseIndex;
    this.store = store;
    this.target = target;
  }

  /**
   * Same fields as the other constructor with the parameters swapped. The call order in then is
   * unaffected.
   */
  public OfflineStoreObjectContinuation(ParseObject target, OfflineStore store, int caseIndex) {
    this.caseIndex = caseIndex;
    this.target = target;
    this.store = store;
  }

  @Override
  public final Object then(Task task) {
    // Case 11, and any value above it or below zero, falls through to ParseObject.j.
    switch (this.caseIndex) {
      case 0: return OfflineStore.X(this.store, this.target, task);
      case 1: return OfflineStore.o(this.store, this.target, task);
      case 2: return OfflineStore.i(this.store, this.target, task);
      case 3: return OfflineStore.b0(this.store, this.target, task);
      case 4: return OfflineStore.k(this.store, this.target, task);
      case 5: return OfflineStore.U(this.store, this.target, task);
      case 6: return ParseObject.y(this.store, this.target, task);
      case 7: return ParseObject.u(this.store, this.target, task);
      case 8: return ParseObject.h(this.store, this.target, task);
      case 9: return ParseObject.m(this.store, this.target, task);
      case 10: return ParseObject.F(this.store, this.target, task);
      default: return ParseObject.j(this.store, this.target, task);
    }
  }
}
