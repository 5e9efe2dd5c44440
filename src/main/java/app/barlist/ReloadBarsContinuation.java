package app.barlist;

// Reloads all bars of the adapter.
public final class ReloadBarsContinuation extends x8.g_2 implements d9.p_2 {
    public final BarAdapter barRepository;

    public ReloadBarsContinuation(BarAdapter barViewAdapter, v8.e_2 continuation) {
        super(continuation);
        this.barRepository = barViewAdapter;
    }

    @Override
    public final v8.e_2 a(Object obj, v8.e_2 continuation) {
        return new ReloadBarsContinuation(this.barRepository, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body immediately
        // with the unit value.
        ReloadBarsContinuation reloadBarsContinuation = (ReloadBarsContinuation) a((l9.o_2) obj, (v8.e_2) obj2);
        s8.k_2 unit = s8.k_2.a;
        reloadBarsContinuation.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        w8.a_2 suspended = w8.a_2.COROUTINE_SUSPENDED;
        f6.e_2.A(obj);
        // Reloads every bar rather than a single position.
        this.barRepository.reloadBars();
        return s8.k_2.a;
    }
}
