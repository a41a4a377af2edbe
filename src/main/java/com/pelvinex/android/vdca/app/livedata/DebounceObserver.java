/*
 * Debounces a LiveData source: each value cancels any pending timer and schedules a DebounceTask,
 * so result receives a value only after delay milliseconds pass with no newer one.
 */
package com.pelvinex.android.vdca.app.livedata;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Timer;

final class DebounceObserver<X> implements Observer<X> {
    final MediatorLiveData<X> result;
    private Timer timer;
    private long delay;

    DebounceObserver(MediatorLiveData<X> result, long delay) {
        this.result = result;
        this.delay = delay;
    }

    @Override
    public void onChanged(X value) {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule again, so each value gets a fresh Timer.
        timer = new Timer();
        timer.schedule(new DebounceTask(this, value), delay);
    }
}
