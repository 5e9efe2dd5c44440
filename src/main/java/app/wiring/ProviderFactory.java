/*
 * Provider whose get returns one dependency chosen by kind: 0 calls Engine.create, 1 gives the
 * bundle's session, 2 its IO dispatcher, and any other kind its main dispatcher. Each value goes
 * through ErrorLogger.checkNotNull before it is returned. Kind 0 calls Engine.create on every get,
 * while the other kinds return references stored in the bundle.
 */
package app.wiring;

import app.checks.ErrorLogger;

import app.dispatch.Dispatcher;

import app.engine.Engine;

import app.session.Session;

import r8.a_2;

public final class ProviderFactory implements a_2 {
    public final int kind;
    public final ServiceBundle bundle;

    public ProviderFactory(ServiceBundle bundle, int kind) {
        this.kind = kind;
        this.bundle = bundle;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                Engine engine = Engine.create();
                ErrorLogger.checkNotNull(engine);
                return engine;
            }
            case 1: {
                Session session = bundle.session;
                ErrorLogger.checkNotNull(session);
                return session;
            }
            case 2: {
                Dispatcher dispatcher = bundle.ioDispatcher;
                ErrorLogger.checkNotNull(dispatcher);
                return dispatcher;
            }
            default: {
                Dispatcher dispatcher = bundle.mainDispatcher;
                ErrorLogger.checkNotNull(dispatcher);
                return dispatcher;
            }
        }
    }
}
