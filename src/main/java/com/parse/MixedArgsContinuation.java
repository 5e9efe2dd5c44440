/*
 * Continuation that carries four untyped arguments and a case number from 0 upward. In then it
 * casts the arguments to the types the chosen method expects and calls that method with the
 * finished task. The general constructor and the ParseUser one take the case from the caller. The
 * Capture constructor fixes the case at 9 and the ParseSQLiteDatabase constructor fixes it at 8.
 * Each case reads the four fields in its own order, so which argument lands in which field decides
 * what each call receives.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;
import com.parse.http.ParseHttpRequest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class MixedArgsContinuation implements Continuation {
  public final int caseIndex;
  public final Object first;
  public final Object third;
  public final Object second;
  public final Object fourth;

  /**
   * General form: the caller must choose a case whose casts match these argument types, for
   * example case 7 with a ParseRequest, a ParseHttpClient, a ParseHttpRequest and a
   * ProgressCallback.
   */
  public MixedArgsContinuation(Object first, Object second, Object third, Object fourth, int caseIndex) {
    this.caseIndex = caseIndex;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  /**
   * The parameter listed last goes into the field second. Case 10 reads that field as a Map, and
   * case 11 and above read it as a String.
   */
  public MixedArgsContinuation(ParseUser first, String third, Map fourth, Object second, int caseIndex) {
    this.caseIndex = caseIndex;
    this.first = first;
    this.third = third;
    this.fourth = fourth;
    this.second = second;
  }

  /**
   * Fixes case 9. ParseObject.N then receives first, second, fourth and third, in that order.
   */
  public MixedArgsContinuation(Capture first, AtomicBoolean second, AtomicBoolean fourth, String third) {
    this.caseIndex = 9;
    this.first = first;
    this.second = second;
    this.fourth = fourth;
    this.third = third;
  }

  /**
   * Fixes case 8. ParseSQLiteDatabase.b receives third before second, so the string given as third
   * here becomes the first string in the call.
   */
  public MixedArgsContinuation(ParseSQLiteDatabase first, String third, String second, String[] fourth) {
    this.caseIndex = 8;
    this.first = first;
    this.third = third;
    this.second = second;
    this.fourth = fourth;
  }

  @Override
  public final Object then(Task task) {
    // Nothing is checked at construction. A case number that does not fit the stored types throws
    // ClassCastException only when the task completes.
    switch (this.caseIndex) {
      case 0: return NetworkUserController.c((NetworkUserController) this.first, (ParseRESTUserCommand) this.second, (String) this.third, (Map) this.fourth, task);
      case 1: return OfflineStore.j((OfflineStore) this.first, (ParseQuery.State) this.second, (ParseUser) this.third, (ParseSQLiteDatabase) this.fourth, task);
      case 2: return OfflineStore.P((OfflineStore) this.first, (Capture) this.second, (ParseObject) this.third, (ParseSQLiteDatabase) this.fourth, task);
      case 3: return OfflineStore.d0((OfflineStore) this.first, (ParseObject) this.second, (ParseQuery.State) this.third, (ParseSQLiteDatabase) this.fourth, task);
      case 4: return OfflineStore.K((ParseObject) this.first, (JSONObject) this.second, (String) this.third, (ParseSQLiteDatabase) this.fourth, task);
      case 5: return ParseQuery.f((ParseQuery.State) this.first, (ParseQuery.CacheThenNetworkCallable) this.second, (TaskCompletionSource) this.third, (ParseCallback2) this.fourth, task);
      case 6: return ParseQuery.h((ParseQuery.CacheThenNetworkCallable) this.first, (ParseQuery.State) this.second, (ParseUser) this.third, (TaskCompletionSource) this.fourth, task);
      case 7: return ParseRequest.c((ParseRequest) this.first, (ParseHttpClient) this.second, (ParseHttpRequest) this.third, (ProgressCallback) this.fourth, task);
      case 8: return ParseSQLiteDatabase.b((ParseSQLiteDatabase) this.first, (String) this.third, (String) this.second, (String[]) this.fourth, task);
      case 9: return ParseObject.N((Capture) this.first, (AtomicBoolean) this.second, (AtomicBoolean) this.fourth, (String) this.third, task);
      case 10: return ParseUser.i0((ParseUser) this.first, (String) this.third, (Map) this.fourth, (Map) this.second, task);
      // Case 11, any larger value and any negative value all land here.
      default: return ParseUser.e0((ParseUser) this.first, (String) this.third, (String) this.second, (Map) this.fourth, task);
    }
  }
}
