/*
 * Runs work on the Android main thread through one shared main-looper Handler, either without
 * waiting or blocking until done, and lets native code route a native callback the same way.
 */
package com.mibevo.LmiUi;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class LmiSchedulerKt {

private static final Handler handler = new Handler(Looper.getMainLooper());

public static final void runOnMainThread(Runnable runnable) {
    if (handler.getLooper().isCurrentThread()) {
        runnable.run();
    } else {
        handler.post(runnable);
    }
}

public static final void runOnMainThreadBlocking(Runnable runnable) throws InterruptedException, ExecutionException {
    // Running inline is required here, because posting and then waiting in task.get would block
    // the very looper that must run the task.
    if (handler.getLooper().isCurrentThread()) {
        runnable.run();
        return;
    }

    final FutureTask<Void> task = new FutureTask<Void>(runnable, null);
    handler.post(task);
    // Waits until the task has run; an exception from the runnable resurfaces here wrapped in
    // ExecutionException.
    task.get();
}

private static final void runOnMainThreadBlockingNative(final long function, final long userData) throws InterruptedException, ExecutionException {
    runOnMainThreadBlocking(
            new Runnable() {
                @Override
                public final void run() {
                    onMainThreadCallbackNative(function, userData);
                }
            }
    );
}

private static final native void onMainThreadCallbackNative(long function, long userData);

}
