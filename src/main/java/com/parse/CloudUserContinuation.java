/*
 * Continuation that carries a function name and a parameter map. When the task finishes, a nonzero
 * case sends them with the task to ParseUser.a0, and case zero sends them to ParseCloud.a.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.Map;

public final class CloudUserContinuation implements Continuation {
  public final int caseIndex;
  public final String name;
  public final Map parameters;

  public CloudUserContinuation(String name, Map parameters, int caseIndex) {
    this.caseIndex = caseIndex;
    this.name = name;
    this.parameters = parameters;
  }

  @Override
  public final Object then(Task task) {
    return this.caseIndex != 0 ? ParseUser.a0(this.name, this.parameters, task) : ParseCloud.a(this.name, this.parameters, task);
  }
}
