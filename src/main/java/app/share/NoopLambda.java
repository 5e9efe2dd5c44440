/*
 * A one-argument Kotlin function object that accepts a parse response, ignores it and returns
 * Unit. Callers that need a completion callback with no follow-up take one of the shared
 * instances, as ShareClickListener does with SHARE_DELETED. The mode set at construction only
 * picks a switch branch, and each branch casts the argument and calls the empty consume.
 */
package app.share;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.livesync.ParseResponse;

import kotlin.Unit;

/**
 * Callback that ignores its argument and returns Unit in every mode. The five shared instances
 * differ only in mode.
 */
public final class NoopLambda
extends Lambda<Unit>
implements Function1<Object, Unit> {

    public static final NoopLambda SHARE_DELETED = new NoopLambda(0);
    public static final NoopLambda STALE_SHARE_PENDING = new NoopLambda(1);
    public static final NoopLambda SHARE_PENDING = new NoopLambda(2);
    public static final NoopLambda SHARECOUNT_UPDATED = new NoopLambda(3);
    public static final NoopLambda EXPIRY_UPDATED = new NoopLambda(4);

    public final int mode;

  public NoopLambda(int mode) {
    super(1);
    this.mode = mode;
  }

  // Every mode ignores the response
  public final void consume(ParseResponse response) {
  }

  @Override public final Unit invoke(Object p0) {
    Unit unit = Unit.INSTANCE;
    switch (mode) {
      case 0:
        // In every branch a non-null argument that is not a ParseResponse makes this cast throw
        // ClassCastException.
        this.consume((ParseResponse) p0);
        return unit;
      case 1:
        this.consume((ParseResponse) p0);
        return unit;
      case 2:
        this.consume((ParseResponse) p0);
        return unit;
      case 3:
        this.consume((ParseResponse) p0);
        return unit;
      default:
        this.consume((ParseResponse) p0);
        return unit;
    }
  }
}
