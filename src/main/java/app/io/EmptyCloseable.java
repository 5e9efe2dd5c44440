/*
 * A Closeable whose close does nothing, shared through the single INSTANCE.
 */
package app.io;

import java.io.Closeable;

public final class EmptyCloseable implements Closeable {
    public static final EmptyCloseable INSTANCE;

    @Override
    public final void close() {
    }

    static {
        INSTANCE = new EmptyCloseable();
    }
}
