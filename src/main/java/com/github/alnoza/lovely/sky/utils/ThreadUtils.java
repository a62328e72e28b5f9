/*
 * Helpers that run a callback on the Android main thread, either from an Anko doAsync task or
 * wherever an Activity is at hand.
 */
package com.github.alnoza.lovely.sky.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.AnkoAsyncContext;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Called from a doAsync task: runs f on the main thread, but only while the task's receiver
     * still exists.
     */
    public static final <T> void onUiThread(final AnkoAsyncContext<T> context, final Function0<Unit> f) {
        // Posting through a main-looper Handler queues f even when called on the main thread, so
        // it never runs inline.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The weak reference is checked when the posted work runs, not when it is queued.
                if (context.getWeakRef().get() != null) {
                    f.invoke();
                }
            }
        });
    }

    public static final void onMainThread(final Activity activity, final Function0<Unit> f) {
        // runOnUiThread runs f at once when already on the main thread, and otherwise posts it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                f.invoke();
            }
        });
    }
}
