package com.pelvinex.android.vdca.app.livedata;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * LiveData class which buffers values while inactive and releases them
 * when the state changes to Active.
 * @param <T> The value type
 */
public final class QueuedLiveData<T> extends MutableLiveData<T> {
    private List<T> pending = new ArrayList<>();
    private boolean active;

    @Override
    public void setValue(T value) {
        if (active) {
            super.setValue(value);
        } else {
            pending.add(value);
        }
    }

    @Override
    public void onActive() {
        active = true;
        for(T value : pending) {
            setValue(value);
        }
        pending.clear();
    }

    @Override
    public void onInactive() {
        active = false;
    }


}
