/*
 * Implements OfflineStore.SQLiteDatabaseCallable, so call receives only the database while the
 * store and the value in c are fixed when the callable is made.
 */
package com.parse;

/**
 * Runs one of two OfflineStore routines against the given database, picked by a.
 */
public final class OfflineStoreSQLiteCallable implements OfflineStore.SQLiteDatabaseCallable {
  public final int a;
  public final OfflineStore b;
  /**
   * Must be a ParseObject when a is 0 and a String otherwise, or the cast in call throws
   * ClassCastException.
   */
  public final Object c;

  public OfflineStoreSQLiteCallable(OfflineStore b, Object c, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object call(ParseSQLiteDatabase database) {
    // Only a == 0 treats c as a ParseObject. Every other value treats c as a String.
    switch (this.a) {
      case 0:
        return OfflineStore.w(this.b, (ParseObject) this.c, database);
      default:
        return OfflineStore.n(this.b, (String) this.c, database);
    }
  }
}
