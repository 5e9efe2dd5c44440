/*
 * Callable that holds one untyped value and, when run, casts it to the type its case requires and
 * passes it to one of four static methods, returning that result.
 */
package com.parse;

import android.content.Context;

import com.parse.boltsinternal.Capture;

import java.util.concurrent.Callable;

public final class ValueCallable implements Callable {
  public final int caseIndex;
  public final Object value;

  public ValueCallable(Object value, int caseIndex) {
    this.caseIndex = caseIndex;
    this.value = value;
  }

  @Override
  public final Object call() {
    // The value must match the case: an AuthenticationCallback for 0, a config controller for 1, a
    // Context for 2, and a Capture for any other value. Otherwise ClassCastException is thrown
    // when call runs.
    switch (this.caseIndex) {
      case 0: return ParseAuthenticationManager.a((AuthenticationCallback) this.value);
      case 1: return ParseCurrentConfigController.a((ParseCurrentConfigController) this.value);
      case 2: return Parse.a((Context) this.value);
      default: return ParseObject.p((Capture) this.value);
    }
  }
}
