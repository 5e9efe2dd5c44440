/*
 * A Bolts continuation that binds a ParseUser, a String and a Map at construction, so one of three
 * ParseUser routines can run with them after a task finishes. The Map is held by reference, not
 * copied, so later changes to it are seen.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.Map;

public final class UserMapContinuation implements Continuation {
  public final int a;
  public final ParseUser b;
  public final String c;
  public final Map d;

  public UserMapContinuation(ParseUser b, String c, Map d, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  public final Object then(Task task) {
    // a selects Z for 0, f0 for 1 and b0 for any other value. All three receive the same user,
    // string and map.
    switch (this.a) {
      case 0:
        return ParseUser.Z(this.b, this.c, this.d, task);
      case 1:
        return ParseUser.f0(this.b, this.c, this.d, task);
      default:
        return ParseUser.b0(this.b, this.c, this.d, task);
    }
  }
}
