/*
 * A task continuation that passes a captured object, its captured operation set and the finished
 * task to one of three static ParseObject methods, chosen by selector.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class i1 implements Continuation {
  public final int a;
  public final ParseObject b;
  public final ParseOperationSet c;

  public i1(ParseObject b, ParseOperationSet c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return ParseObject.B(this.b, this.c, task);
      case 1:
        return ParseObject.I(this.b, this.c, task);
      default:
        // Every selector other than 0 or 1 goes here.
        return ParseObject.x(this.b, this.c, task);
    }
  }
}
