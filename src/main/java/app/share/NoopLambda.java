package app.share;

import d9.l_2;

import app.util.i_2;

import app.livesync.ParseResponse;

import s8.k_2;

/**
 * Callback that ignores its argument and returns k_2.a in every mode. The five shared instances
 * differ only in mode.
 */
public final class NoopLambda
extends i_2
implements l_2 {

    public static final NoopLambda NOOP_ARITY0 = new NoopLambda(0);
    public static final NoopLambda NOOP_ARITY1 = new NoopLambda(1);
    public static final NoopLambda NOOP_ARITY2 = new NoopLambda(2);
    public static final NoopLambda NOOP_ARITY3 = new NoopLambda(3);
    public static final NoopLambda NOOP_ARITY4 = new NoopLambda(4);

    public final int mode;

  public NoopLambda(int mode) {
    super(1);
    this.mode = mode;
  }

  // Every mode ignores the response
  public final void consume(ParseResponse response) {
  }

  /**
   * The cast runs before consume, so a non-null argument that is not a ParseResponse throws
   * ClassCastException.
   */
  @Override public final Object i(Object p0) {
    k_2 unit = k_2.a;
    switch (mode) {
      case 0:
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
