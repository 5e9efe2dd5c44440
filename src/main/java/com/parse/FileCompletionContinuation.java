/*
 * Binds a ParseFile and a TaskCompletionSource into a Bolts continuation. The mode is read only
 * inside then, so the choice between ParseFile.h and ParseFile.j happens when the task finishes.
 * All fields are final, so one instance always takes the same branch.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class FileCompletionContinuation implements Continuation {
    public final int a;
    public final ParseFile b;
    public final TaskCompletionSource c;

    public FileCompletionContinuation(ParseFile file, TaskCompletionSource completionSource, int mode) {
        this.a = mode;
        this.b = file;
        this.c = completionSource;
    }

    // The mode picks which of the two continuation bodies runs.
    @Override
    public Object then(Task task) {
        // Mode 0 calls ParseFile.h. Any other value, including negative ones, calls ParseFile.j
        // with the same file, completion source and task.
        switch(this.a) {
            default:
                return ParseFile.j(b, c, task);
            case 0:
                return ParseFile.h(b, c, task);
        }
    }
}
