/*
 * Continuation with two typed constructors, each of which fixes the case. The OfflineStore
 * constructor sets zero and routes to OfflineQueryLogic.k. The ParsePinningEventuallyQueue
 * constructor sets one and routes to ParsePinningEventuallyQueue.p. The untyped fields let one
 * class carry either set of arguments.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.io.Serializable;

import org.json.JSONArray;

public final class JSONArrayContinuation implements Continuation {
  public final int caseIndex;
  public final Object store;
  public final Object array;
  public final int intArg;
  /**
   * Declared Serializable so it can hold either the String of case zero or the ParseOperationSet
   * of case one.
   */
  public final Serializable name;
  public final Object database;

  public JSONArrayContinuation(OfflineStore store, JSONArray array, int intArg, String name, ParseSQLiteDatabase database) {
    this.caseIndex = 0;
    this.store = store;
    this.array = array;
    this.intArg = intArg;
    this.name = name;
    this.database = database;
  }

  /**
   * Here the field names do not describe their contents: array holds the pin, name holds the
   * operation set, and database holds the object.
   */
  public JSONArrayContinuation(ParsePinningEventuallyQueue store, EventuallyPin array, ParseOperationSet name, int intArg, ParseObject database) {
    this.caseIndex = 1;
    this.store = store;
    this.array = array;
    this.name = name;
    this.intArg = intArg;
    this.database = database;
  }

  @Override
  public final Object then(Task task) {
    if (this.caseIndex != 0) {
      return ParsePinningEventuallyQueue.p((ParsePinningEventuallyQueue) this.store, (EventuallyPin) this.array, (ParseOperationSet) this.name, this.intArg, (ParseObject) this.database, task);
    }
    return OfflineQueryLogic.k((OfflineStore) this.store, (JSONArray) this.array, this.intArg, (String) this.name, (ParseSQLiteDatabase) this.database, task);
  }
}
