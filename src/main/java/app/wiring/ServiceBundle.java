/*
 * Holder of the store, session and two dispatchers in final fields set once at construction.
 * ProviderFactory reads the session and both dispatchers from it, but not the store.
 */
package app.wiring;

import app.dispatch.Dispatcher;

import app.session.Session;

import app.store.Store;

public final class ServiceBundle {
    public final Store store;
    public final Session session;
    public final Dispatcher ioDispatcher;
    public final Dispatcher mainDispatcher;

    public ServiceBundle(
        Store store, Session session,
        Dispatcher ioDispatcher, Dispatcher mainDispatcher
    ) {
        this.store = store;
        this.session = session;
        this.ioDispatcher = ioDispatcher;
        this.mainDispatcher = mainDispatcher;
    }
}
