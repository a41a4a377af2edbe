/*
 * Runs on the Timer's background thread and hands its captured value to the observer's result with
 * postValue, which delivers it on the main thread.
 */
package com.pelvinex.android.vdca.app.livedata;

import java.util.TimerTask;

final class DebounceTask<X> extends TimerTask {
    private X value;
    private DebounceObserver<X> observer;

    DebounceTask(DebounceObserver<X> observer, X value) {
        this.observer = observer;
        this.value = value;
    }

    @Override
    public void run() {
        observer.result.postValue(value);
    }
}
