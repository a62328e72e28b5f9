// Stand-in for Anko's AnkoAsyncContext (not served by any registry): the context a doAsync task
// runs with, holding a weak reference to the task's receiver.
package org.jetbrains.anko;

import java.lang.ref.WeakReference;

public final class AnkoAsyncContext<T> {
    private final WeakReference<T> weakRef;

    public AnkoAsyncContext(final WeakReference<T> weakRef) {
        this.weakRef = weakRef;
    }

    public final WeakReference<T> getWeakRef() {
        return this.weakRef;
    }
}
