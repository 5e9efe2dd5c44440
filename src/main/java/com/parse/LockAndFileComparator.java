/*
 * Comparator whose case number picks what it compares. A nonzero case compares File objects
 * through ParseKeyValueCache.a, and case zero compares Lock objects through LockSet.a. Arguments
 * of any other type throw ClassCastException.
 */
package com.parse;

import java.io.File;
import java.util.Comparator;
import java.util.concurrent.locks.Lock;

public final class LockAndFileComparator implements Comparator {
  public final int caseIndex;

  public LockAndFileComparator(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    return this.caseIndex != 0 ? ParseKeyValueCache.a((File) o1, (File) o2) : LockSet.a((Lock) o1, (Lock) o2);
  }
}
