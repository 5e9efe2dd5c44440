/*
 * Continuation whose constructor picks the target, so callers never pass a case number. The
 * Task-based constructor sets case zero and the database-based one sets case one. The untyped
 * fields hold whatever that constructor received, and then casts them back to the matching types.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ContentValuesContinuation implements Continuation {
  public final int caseIndex;
  public final Object target;
  public final Object secondary;
  public final Object tertiary;
  public final int intArg;

  /**
   * Case zero: target is a Task, and intArg is passed unchanged to ParsePinningEventuallyQueue.f
   * along with the object and the operation set.
   */
  public ContentValuesContinuation(Task target, int intArg, ParseObject secondary, ParseOperationSet tertiary) {
    this.caseIndex = 0;
    this.target = target;
    this.intArg = intArg;
    this.secondary = secondary;
    this.tertiary = tertiary;
  }

  /**
   * Case one: the database, table string, values and int reach ParseSQLiteDatabase.s in the order
   * they are given here, followed by the finished task.
   */
  public ContentValuesContinuation(ParseSQLiteDatabase target, String secondary, ContentValues tertiary, int intArg) {
    this.caseIndex = 1;
    this.target = target;
    this.secondary = secondary;
    this.tertiary = tertiary;
    this.intArg = intArg;
  }

  @Override
  public final Object then(Task task) {
    if (this.caseIndex != 0) {
      return ParseSQLiteDatabase.s((ParseSQLiteDatabase) this.target, (String) this.secondary, (ContentValues) this.tertiary, this.intArg, task);
    }
    return ParsePinningEventuallyQueue.f((Task) this.target, this.intArg, (ParseObject) this.secondary, (ParseOperationSet) this.tertiary, task);
  }
}
