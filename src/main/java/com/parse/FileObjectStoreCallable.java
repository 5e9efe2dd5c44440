/*
 * Callable that, when run, returns the result of FileObjectStore.c on the stored store for a
 * nonzero case, or FileObjectStore.a for case zero.
 */
package com.parse;

import java.util.concurrent.Callable;

public final class FileObjectStoreCallable implements Callable {
  public final int caseIndex;
  public final FileObjectStore fileObjectStore;

  public FileObjectStoreCallable(FileObjectStore fileObjectStore, int caseIndex) {
    this.caseIndex = caseIndex;
    this.fileObjectStore = fileObjectStore;
  }

  @Override
  public final Object call() {
    return this.caseIndex != 0 ? FileObjectStore.c(this.fileObjectStore) : FileObjectStore.a(this.fileObjectStore);
  }
}
