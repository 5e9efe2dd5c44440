/*
 * A task continuation that holds one untyped object, casts it by selector to the type one of nine
 * static methods expects, and calls that method with the finished task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import org.json.JSONObject;

public final class l_2 implements Continuation {
  public final int a;
  /**
   * Its run-time type must match the selector. For example, case 2 needs a String and case 3 a
   * JSONObject. A mismatch throws a ClassCastException when the continuation runs.
   */
  public final Object b;

  public l_2(Object b, int a) {
    this.a = a;
    this.b = b;
  }

  @Override
  public final Object then(Task task) {
    switch (this.a) {
      case 0:
        return EventuallyPin.S((EventuallyPin) this.b, task);
      case 1:
        return NetworkUserController.a((NetworkUserController) this.b, task);
      case 2:
        return OfflineStore.i0((String) this.b, task);
      case 3:
        return OfflineStore.OfflineEncoder.a((JSONObject) this.b, task);
      case 4:
        return OfflineStore.OfflineEncoder.b((OfflineStore.OfflineEncoder) this.b, task);
      case 5:
        return ParseCloudCodeController.a((ParseCloudCodeController) this.b, task);
      case 6:
        return ParseRequest.e((ParseRequest) this.b, task);
      case 7:
        return ParseUser.W((ParseUser.State) this.b, task);
      // Selectors 8 and above, and any negative value, all fall through to here, so the object
      // must then be a ParseFile.
      default:
        return ParseFile.c((ParseFile) this.b, task);
    }
  }
}
