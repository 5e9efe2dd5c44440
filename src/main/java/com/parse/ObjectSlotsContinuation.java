/*
 * Packs up to three untyped values and a selector into one Bolts continuation, so routines in
 * OfflineStore, ParseFileController, ParseObject, ParsePinningEventuallyQueue,
 * ParseSQLiteDatabase, ParseUser and ParseFile can all be chained through a single class. The
 * constructors differ only in which slot each argument lands in. then picks the routine from a,
 * casts b, c and d to the types that routine takes, and passes the finished task last.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each a value expects particular runtime types in b, c and d. The casts in then throw
 * ClassCastException if the slots were filled for a different a.
 */
public final class ObjectSlotsContinuation implements Continuation {
  /**
   * Read only in then. Each value from 0 to 15 names one routine, and every other value goes to
   * the default.
   */
  public final int a;
  /**
   * Holds the database in cases 0, 2, 3, 4, 12 and 13, and other types in the remaining cases.
   */
  public final Object c;
  /**
   * Holds a Capture in cases 0, 2, 3 and 4, and the string in cases 12 and 13.
   */
  public final Object b;
  /**
   * Passed just before the task in every case except 2, 3 and 4, where the routine takes it
   * earlier.
   */
  public final Object d;

  /**
   * Stores the database in c and the string in b, which is the layout cases 12 and 13 read.
   */
  public ObjectSlotsContinuation(ParseSQLiteDatabase c, String b, Object d, int a) {
    this.a = a;
    this.c = c;
    this.b = b;
    this.d = d;
  }

  /**
   * Always sets a to 3, so this form can only reach OfflineStore.T.
   */
  public ObjectSlotsContinuation(Capture b, OfflineQueryLogic.ConstraintMatcher d, ParseSQLiteDatabase c) {
    this.a = 3;
    this.b = b;
    this.d = d;
    this.c = c;
  }

  /**
   * Puts the first argument in d, where cases 2 and 4 read it.
   */
  public ObjectSlotsContinuation(Object d, Capture b, ParseSQLiteDatabase c, int a) {
    this.a = a;
    this.d = d;
    this.b = b;
    this.c = c;
  }

  /**
   * Fills b, c and d in argument order. This matches the order most cases pass them on; for
   * example, case 5 hands b, c and d to ParseFileController.b as given.
   */
  public ObjectSlotsContinuation(Object b, Object c, Object d, int a) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  public final Object then(Task task) {
    // Casts happen only when the task continues, so a wrong slot type fails there rather than at
    // construction. Any a of 16 or more runs ParseUser.V.
    switch (this.a) {
      case 0:
        return OfflineStore.a0((Capture) this.b, (ParseSQLiteDatabase) this.c, (String[]) this.d, task);
      case 1:
        return OfflineStore.p((ParseObject) this.b, (JSONObject) this.c, (Map) this.d, task);
      case 2:
        return OfflineStore.N((OfflineStore) this.d, (Capture) this.b, (ParseSQLiteDatabase) this.c, task);
      case 3:
        return OfflineStore.T((Capture) this.b, (OfflineQueryLogic.ConstraintMatcher) this.d, (ParseSQLiteDatabase) this.c, task);
      case 4:
        return OfflineStore.h((String) this.d, (Capture) this.b, (ParseSQLiteDatabase) this.c, task);
      case 5:
        return ParseFileController.b((ParseFileController) this.b, (ParseFile.State) this.c, (File) this.d, task);
      case 6:
        return ParseFileController.c((ParseFileController) this.b, (ParseFile.State) this.c, (byte[]) this.d, task);
      case 7:
        return ParseObject.w((ParseObject) this.b, (ParseObject.State) this.c, (ParseOperationSet) this.d, task);
      case 8:
        return ParseObject.G((ParseObject) this.b, (ParseOperationSet) this.c, (String) this.d, task);
      case 9:
        return ParsePinningEventuallyQueue.e((ParsePinningEventuallyQueue) this.b, (String) this.c, (TaskCompletionSource) this.d, task);
      case 10:
        return ParsePinningEventuallyQueue.i((ParsePinningEventuallyQueue) this.b, (EventuallyPin) this.c, (String) this.d, task);
      case 11:
        return ParsePinningEventuallyQueue.m((ParsePinningEventuallyQueue) this.b, (EventuallyPin) this.c, (ParseOperationSet) this.d, task);
      // Example: new ObjectSlotsContinuation(db, "t", values, 12) stores db in c and "t" in b, so
      // this case calls ParseSQLiteDatabase.h(db, "t", values, task).
      case 12:
        return ParseSQLiteDatabase.h((ParseSQLiteDatabase) this.c, (String) this.b, (ContentValues) this.d, task);
      case 13:
        return ParseSQLiteDatabase.r((ParseSQLiteDatabase) this.c, (String) this.b, (String[]) this.d, task);
      case 14:
        return ParseUser.d0((ParseUser) this.b, (ParseOperationSet) this.c, (String) this.d, task);
      case 15:
        return ParseFile.k((ParseFile) this.b, (Task) this.c, (ProgressCallback) this.d, task);
      // Negative values of a also land here, and d must then be a Continuation or the cast throws.
      default:
        return ParseUser.V((String) this.b, (Map) this.c, (Continuation) this.d, task);
    }
  }
}
