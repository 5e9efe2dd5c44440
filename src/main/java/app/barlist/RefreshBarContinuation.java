package app.barlist;

// Notifies the adapter that the bar at barPosition has changed.
public final class RefreshBarContinuation extends x8.g_2 implements d9.p_2 {
    public final BarAdapter barRepository;
    public final int barPosition;

    /**
     * barPosition is the adapter index to redraw. It is copied into every new instance created by
     * a.
     */
    public RefreshBarContinuation(BarAdapter barViewAdapter, int i, v8.e_2 continuation) {
        super(continuation);
        this.barRepository = barViewAdapter;
        this.barPosition = i;
    }

    @Override
    public final v8.e_2 a(Object obj, v8.e_2 continuation) {
        return new RefreshBarContinuation(this.barRepository, this.barPosition, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body at once with
        // the unit value.
        RefreshBarContinuation refreshBarContinuation = (RefreshBarContinuation) a((l9.o_2) obj, (v8.e_2) obj2);
        s8.k_2 unit = s8.k_2.a;
        refreshBarContinuation.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        w8.a_2 suspended = w8.a_2.COROUTINE_SUSPENDED;
        f6.e_2.A(obj);
        BarAdapter barAdapter = this.barRepository;
        // Passes barPosition with a count of 1 and no payload, so only that one item is affected.
        barAdapter.a.c(this.barPosition, 1, null);
        return s8.k_2.a;
    }
}
