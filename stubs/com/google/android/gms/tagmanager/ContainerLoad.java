// Part of the stand-in for Google Tag Manager v4 (not served by the registries here): the pending result
// of a container load (PendingResult of the served play-services-base). The holder goes to the callback
// on the main thread once it is loaded, or a failed holder with RESULT_TIMEOUT when the callback's wait
// runs out first; a cancelled load delivers nothing.
package com.google.android.gms.tagmanager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ContainerLoad extends PendingResult<ContainerHolder> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CountDownLatch loaded = new CountDownLatch(1);
    private final String containerId;
    private ContainerHolder holder;
    private ResultCallback<? super ContainerHolder> callback;
    private boolean canceled;
    private boolean delivered;

    ContainerLoad(String containerId) {
        this.containerId = containerId;
    }

    void deliver(ContainerHolder result) {
        synchronized (this) {
            if (!delivered) {
                holder = result;
            }
        }
        loaded.countDown();
        main.post(this::notifyCallback);
    }

    @Override
    public ContainerHolder await() {
        try {
            loaded.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return failed(Status.RESULT_INTERRUPTED);
        }
        return holder;
    }

    @Override
    public ContainerHolder await(long time, TimeUnit unit) {
        try {
            return loaded.await(time, unit) ? holder : failed(Status.RESULT_TIMEOUT);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return failed(Status.RESULT_INTERRUPTED);
        }
    }

    @Override
    public synchronized void cancel() {
        canceled = true;
    }

    @Override
    public synchronized boolean isCanceled() {
        return canceled;
    }

    @Override
    public synchronized void setResultCallback(ResultCallback<? super ContainerHolder> callback) {
        this.callback = callback;
        if (holder != null) {
            main.post(this::notifyCallback);
        }
    }

    @Override
    public synchronized void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
        main.postDelayed(() -> {
            synchronized (this) {
                if (holder == null && !delivered) {
                    holder = failed(Status.RESULT_TIMEOUT);
                }
            }
            notifyCallback();
        }, unit.toMillis(time));
    }

    private void notifyCallback() {
        ResultCallback<? super ContainerHolder> target;
        ContainerHolder result;
        synchronized (this) {
            if (delivered || canceled || callback == null || holder == null) {
                return;
            }
            delivered = true;
            target = callback;
            result = holder;
        }
        target.onResult(result);
    }

    private ContainerHolder failed(Status status) {
        return new ContainerHolder(status, containerId, null, null);
    }
}
