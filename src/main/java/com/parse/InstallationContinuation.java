/*
 * A Bolts continuation that carries a ParseInstallation, a String and a second Task. When the task
 * it follows finishes, it hands all three plus that task to ParseInstallation.T or S and returns
 * the result.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class InstallationContinuation implements Continuation {
  public final int a;
  public final ParseInstallation b;
  public final String c;
  public final Task d;

  public InstallationContinuation(ParseInstallation b, String c, Task d, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  public final Object then(Task task) {
    // a == 0 picks T. Any other value, not just 1, falls to S with the same arguments.
    switch (this.a) {
      case 0:
        return ParseInstallation.T(this.b, this.c, this.d, task);
      default:
        return ParseInstallation.S(this.b, this.c, this.d, task);
    }
  }
}
