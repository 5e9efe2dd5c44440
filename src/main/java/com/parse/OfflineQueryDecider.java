/*
 * Adapts one comparison into an OfflineQueryLogic.Decider chosen by mode at construction, so
 * callers holding a Decider can call decide(x, y) without knowing which check it runs. The mode is
 * final, so every call on one instance uses the same check.
 */
package com.parse;

public final class OfflineQueryDecider implements OfflineQueryLogic.Decider {
    public final int a;

    public OfflineQueryDecider(int mode) {
        this.a = mode;
    }

    // The mode picks which comparison is applied to the two values.
    @Override
    public boolean decide(Object x, Object y) {
        // Modes 0 to 4 each pick one fixed check and any other value uses j. Mode 1 calls
        // x.equals, so a null x throws NullPointerException there.
        switch(this.a) {
            default:
                return OfflineQueryLogic.j(x, y);
            case 0:
                return OfflineQueryLogic.l(x, y);
            case 1:
                return x.equals(y);
            case 2:
                return OfflineQueryLogic.b(x, y);
            case 3:
                return OfflineQueryLogic.a(x, y);
            case 4:
                return OfflineQueryLogic.g(x, y);
        }
    }
}
