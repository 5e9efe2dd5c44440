/*
 * Connectivity listener that forwards each status change, with its context and intent, to the
 * stored queue. The queue is cast to one of two concrete queue classes, chosen by the case number.
 */
package com.parse;

import android.content.Context;
import android.content.Intent;

public final class ConnectivityListenerAdapter implements ConnectivityNotifier.ConnectivityListener {
  public final int caseIndex;
  public final ParseEventuallyQueue eventuallyQueue;

  public ConnectivityListenerAdapter(ParseEventuallyQueue eventuallyQueue, int caseIndex) {
    this.caseIndex = caseIndex;
    this.eventuallyQueue = eventuallyQueue;
  }

  @Override
  public final void networkConnectivityStatusChanged(Context context, Intent intent) {
    // The queue's real class must match the case. A queue that is not a
    // ParsePinningEventuallyQueue under a nonzero case, or not a ParseCommandCache under case
    // zero, throws ClassCastException here.
    if (this.caseIndex != 0) {
      ParsePinningEventuallyQueue.h((ParsePinningEventuallyQueue) this.eventuallyQueue, context, intent);
      return;
    }
    ParseCommandCache.a((ParseCommandCache) this.eventuallyQueue, context, intent);
  }
}
