/*
 * Provides one helper that runs a callback on the main thread after a delay; its activity argument
 * is never used, so it may be called from any thread.
 */
package com.github.alnoza.lovely.sky.extensions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityExtensions {

    private ActivityExtensions() {
    }

    /** Posts f to the main thread, to run after delayMillis. */
    public static final void runDelayed(final Activity activity, final long delayMillis, final Function0<Unit> f) {
        // The main looper is chosen explicitly, so f runs on the main thread whichever thread
        // schedules it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                f.invoke();
            }
        }, delayMillis);
    }
}
