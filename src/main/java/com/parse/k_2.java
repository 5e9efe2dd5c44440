/*
 * A general task continuation that holds two untyped objects and, by selector, casts them to the
 * types that one of twenty-five static methods across the query, user, offline-store,
 * command-cache, pinning-queue, database, object and user classes expects. It then calls that
 * method with the finished task. The types are checked only when the continuation runs. If the
 * selector does not match the objects captured with it, the result is a ClassCastException at that
 * point, not at construction.
 */
package com.parse;

import android.database.sqlite.SQLiteOpenHelper;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;

public final class k_2 implements Continuation {
  public final int a;
  /**
   * The first argument. Its real type depends on the selector, for example a query state for 1 or
   * 11, and a task completion source for 7 or 10.
   */
  public final Object b;
  /**
   * The second argument. Its type also depends on the selector, for example a String for 5, 7, 8,
   * 17 or 23, and a Task for 0, 20 or 24.
   */
  public final Object c;

  /**
   * The selector sits between the two captured objects in the argument order, unlike its place in
   * the other continuations here.
   */
  public k_2(Object b, int a, Object c) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return CachedCurrentUserController.d((CachedCurrentUserController) this.b, (Task) this.c, task);
      case 1:
        return NetworkQueryController.d((ParseQuery.State) this.b, (ParseRESTCommand) this.c, task);
      case 2:
        return NetworkUserController.b((NetworkUserController) this.b, (ParseRESTUserCommand) this.c, task);
      case 3:
        return OfflineObjectStore.b((ParseObjectStore) this.b, (ParseObjectStore) this.c, task);
      case 4:
        return OfflineObjectStore.e((OfflineObjectStore) this.b, (ParseObject) this.c, task);
      case 5:
        // Only this branch passes the first object without a cast, so it accepts any type.
        return OfflineQueryLogic.d(this.b, (String) this.c, task);
      case 6:
        return OfflineQueryLogic.SubQueryMatcher.a((OfflineQueryLogic.SubQueryMatcher) this.b, (ParseObject) this.c, task);
      case 7:
        return OfflineStore.W((TaskCompletionSource) this.b, (String) this.c, task);
      case 8:
        return OfflineStore.y((OfflineStore) this.b, (String) this.c, task);
      case 9:
        return OfflineStore.d((OfflineStore.SQLiteDatabaseCallable) this.b, (ParseSQLiteDatabase) this.c, task);
      case 10:
        return OfflineStore.j0((TaskCompletionSource) this.b, (ParseObject) this.c, task);
      case 11:
        return OfflineStore.h0((ParseQuery.State) this.b, (ParseSQLiteDatabase) this.c, task);
      case 12:
        return OfflineStore.q((List) this.b, (Capture) this.c, task);
      case 13:
        return OfflineStore.r((OfflineStore) this.b, (List) this.c, task);
      case 14:
        return ParseCommandCache.c((ParseRESTCommand) this.b, (TaskCompletionSource) this.c, task);
      case 15:
        return ParseObject.J((ParseObject) this.b, (ParseObject.State) this.c, task);
      case 16:
        return ParsePinningEventuallyQueue.q((ParsePinningEventuallyQueue) this.b, (TaskCompletionSource) this.c, task);
      case 17:
        return ParsePinningEventuallyQueue.j((ParsePinningEventuallyQueue) this.b, (String) this.c, task);
      case 18:
        return ParseSQLiteDatabase.o((ParseSQLiteDatabase) this.b, (SQLiteOpenHelper) this.c, task);
      case 19:
        return ParseObject.n((ParseACL) this.b, (ParseUser) this.c, task);
      case 20:
        // Here the second object is itself a Task, so the called method gets two tasks: the
        // captured one and the one that just finished.
        return ParseObject.E((List) this.b, (Task) this.c, task);
      case 21:
        return ParseQuery.d((ParseQuery) this.b, (TaskCompletionSource) this.c, task);
      case 22:
        return ParseUser.l0((Continuation) this.b, (ParseUser) this.c, task);
      case 23:
        return ParseUser.k0((ParseUser) this.b, (String) this.c, task);
      // Selector 24, and any value that no case names, ends up here, so a wrong selector runs this
      // user method instead of failing.
      default:
        return ParseUser.m0((ParseUser) this.b, (Task) this.c, task);
    }
  }
}
