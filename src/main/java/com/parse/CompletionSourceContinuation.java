/*
 * Wraps a TaskCompletionSource and a mode into a Bolts continuation. When the task it is attached
 * to finishes, then passes the source and that task to ParseRequest.a or ParseObject.f. The
 * routine's return value becomes the continuation's value.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class CompletionSourceContinuation implements Continuation {

    public final int a;
    public final TaskCompletionSource b;

    public CompletionSourceContinuation(TaskCompletionSource completionSource, int mode) {
        this.a = mode;
        this.b = completionSource;
    }

    // The mode picks which of the two continuation bodies runs.
    @Override
    public Object then(Task task) {
        // Mode 0 goes to ParseRequest.a. Every other value goes to ParseObject.f, and both receive
        // the same completion source and task.
        switch(this.a) {
            default:
                return ParseObject.f(this.b, task);
            case 0:
                return ParseRequest.a(this.b, task);
        }
    }
}
