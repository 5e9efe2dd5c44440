/*
 * Binds an OfflineStore, a String key and a database into one Bolts continuation. Both targets
 * take the same store, key, database and task order even though they live in different classes, so
 * the mode alone decides which class does the work.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreKeyContinuation implements Continuation {
    public final int a;
    public final OfflineStore b;
    public final String c;
    public final ParseSQLiteDatabase d;

    public OfflineStoreKeyContinuation(OfflineStore store, String key, ParseSQLiteDatabase database, int mode) {
        this.a = mode;
        this.b = store;
        this.c = key;
        this.d = database;
    }

    // The mode picks which of the two continuation bodies runs.
    @Override
    public Object then(Task task) {
        // Mode 0 routes to OfflineQueryLogic.c. Every other value, not only 1, falls through to
        // OfflineStore.e with the same store, key, database and task.
        switch(this.a) {
            default:
                return OfflineStore.e(this.b, this.c, this.d, task);
            case 0:
                return OfflineQueryLogic.c(this.b, this.c, this.d, task);
        }
    }
}
