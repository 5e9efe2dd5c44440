/*
 * Wraps a query as a CacheThenNetworkCallable so the same state, user and task can reach one of
 * two query paths. Case zero goes to ParseQuery.a with the stored query, and any other case calls
 * findAsync on that query.
 */
package com.parse;

import com.parse.boltsinternal.Task;

public final class CacheThenNetworkContinuation implements ParseQuery.CacheThenNetworkCallable {
  public final int caseIndex;
  public final ParseQuery query;

  public CacheThenNetworkContinuation(int caseIndex, ParseQuery query) {
    this.caseIndex = caseIndex;
    this.query = query;
  }

  @Override
  public final Object call(ParseQuery.State state, ParseUser user, Task task) {
    return this.caseIndex != 0 ? query.findAsync(state, user, task) : ParseQuery.a(this.query, state, user, task);
  }
}
