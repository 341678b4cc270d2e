// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: a result that
// is worked out once, either on the waiting thread (await) or on a worker thread whose answer is
// posted to the main thread (setResultCallback).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final FutureTask<R> task;

    public PendingResult(Callable<R> work) {
        this.task = new FutureTask<>(work);
    }

    public R await() {
        task.run();
        return get(0, null);
    }

    public R await(long time, TimeUnit unit) {
        // Work finishes first, so the time limit never applies, unlike Play services.
        task.run();
        return get(time, unit);
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            task.run();
            R result = get(0, null);
            main.post(() -> callback.onResult(result));
        }, "PendingResult").start();
    }

    private R get(long time, TimeUnit unit) {
        try {
            return unit == null ? task.get() : task.get(time, unit);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
