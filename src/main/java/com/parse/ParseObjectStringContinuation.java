/*
 * A Bolts continuation that pairs a ParseObject with a String. Once its task finishes, it passes
 * both plus the task to one of three ParseObject routines, chosen by the final selector a, and
 * returns that routine's result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseObjectStringContinuation implements Continuation {
  public final int a;
  public final ParseObject b;
  public final String c;

  public ParseObjectStringContinuation(ParseObject b, String c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    // 0 runs i, 1 runs c, and every other a runs v, each with the same object and string.
    switch (this.a) {
      case 0:
        return ParseObject.i(this.b, this.c, task);
      case 1:
        return ParseObject.c(this.b, this.c, task);
      default:
        return ParseObject.v(this.b, this.c, task);
    }
  }
}
