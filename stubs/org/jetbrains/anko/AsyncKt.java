// Stand-in for Anko's doAsync (not served by any registry): runs a task on a background thread
// with an AnkoAsyncContext for its receiver.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AsyncKt {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AsyncKt() {
    }

    /** Bit 1 of mask means no exception handler was given: the task's exception is then not caught. */
    public static <T> void doAsync$default(final T receiver, final Function1<? super Throwable, Unit> exceptionHandler, final Function1<? super AnkoAsyncContext<T>, Unit> task, final int mask, final Object unused) {
        // With bit 1 set, Anko's default handler prints the stack trace, while here the exception
        // is rethrown on the pool thread.
        final Function1<? super Throwable, Unit> handler = ((mask & 1) != 0) ? null : exceptionHandler;
        final AnkoAsyncContext<T> context = new AnkoAsyncContext<T>(new WeakReference<T>(receiver));
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    task.invoke(context);
                } catch (RuntimeException e) {
                    if (handler == null) {
                        throw e;
                    }
                    handler.invoke(e);
                }
            }
        });
    }
}
