/*
 * Continuation that carries one object and, when the task finishes, passes it with the task to one
 * of ten static methods picked by the case number. Case zero goes to OfflineObjectStore, case one
 * to OfflineStore, and the rest go to ParseObject.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseObjectContinuation implements Continuation {
  public final int caseIndex;
  public final ParseObject parseObject;

  public ParseObjectContinuation(ParseObject parseObject, int caseIndex) {
    this.caseIndex = caseIndex;
    this.parseObject = parseObject;
  }

  @Override
  public final Object then(Task task) {
    // Case 9, any higher value and any negative value all reach ParseObject.A.
    switch (this.caseIndex) {
      case 0: return OfflineObjectStore.c(this.parseObject, task);
      case 1: return OfflineStore.k0(this.parseObject, task);
      case 2: return ParseObject.k(this.parseObject, task);
      case 3: return ParseObject.q(this.parseObject, task);
      case 4: return ParseObject.e(this.parseObject, task);
      case 5: return ParseObject.s(this.parseObject, task);
      case 6: return ParseObject.K(this.parseObject, task);
      case 7: return ParseObject.P(this.parseObject, task);
      case 8: return ParseObject.b(this.parseObject, task);
      default: return ParseObject.A(this.parseObject, task);
    }
  }
}
