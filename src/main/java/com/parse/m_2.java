/*
 * A task continuation that passes a captured list and the finished task either to a static pin
 * method (selector 0) or, for every other value, to an offline-store method.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class m_2 implements Continuation {
  public final int a;
  /**
   * No element type is declared, so nothing checks what the list holds.
   */
  public final List b;

  public m_2(List b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return EventuallyPin.R(this.b, task);
      default:
        return OfflineStore.m(this.b, task);
    }
  }
}
