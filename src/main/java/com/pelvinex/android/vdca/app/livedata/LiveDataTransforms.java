package com.pelvinex.android.vdca.app.livedata;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.function.BiFunction;

public final class LiveDataTransforms {

    /**
     * Add an operation to take place on a LiveData value change, and then
     * return a new LiveData containing the value broadcasted unchanged.
     *
     * @param steam the input to pull values from
     * @param operation the operation to perform with the input
     * @param <X> The type of the input stream
     * @return A new LiveData instance which forwards the unchanged values of the stream
     */
    public static <X> LiveData<X> doOnChange(final LiveData<X> steam, final Function<X, Void> operation) {
        final MediatorLiveData<X> result = new MediatorLiveData<>();
        result.addSource(steam, new Observer<X>() {
            @Override
            public void onChanged(X x) {
                operation.apply(x);
                result.setValue(x);
            }
        });
        return result;
    }

    /**
     * Create a new LiveData which performs a filter which prevents duplicate values
     * from being emitted.
     *
     * @param stream the stream to extract values from
     * @param <X> the input stream type
     * @return a new LiveData which filters duplicate values from the input stream
     */
    public static <X> LiveData<X> distinctUntilChanged(final LiveData<X> stream) {
        final MediatorLiveData<X> result = new MediatorLiveData<>();
        result.addSource(stream, new Observer<X>() {
            private boolean first = true;
            @Override
            public void onChanged(X x) {
                Object currentValue = result.getValue();
                if (first || (currentValue == null && x != null) || (currentValue != null && !currentValue.equals(x))) {
                    first = false;
                    result.setValue(x);
                }
            }
        });
        return result;
    }

    /**
     * Create a new LiveData which suppresses values until a cycle passes with no value changes.
     *
     * @param stream he live data to extract changes from
     * @param delay the number of milliseconds to wait before emitting a value
     * @param <X> the input stream type
     * @return a new LiveData which will only emit values after a delay period
     */
    public static <X> LiveData<X> debounce(final LiveData<X> stream, long delay) {
        final MediatorLiveData<X> result = new MediatorLiveData<>();
        result.addSource(stream, new DebounceObserver<X>(result, delay));
        return result;
    }

    /**
     *
     * @param stream the stream to transform
     * @param additionalArgs the arbitrary additional argument to include with manipulation
     * @param transform the operation takes the input and another parameter and creates a new output
     * @param <X> the input type
     * @param <Y> the output type
     * @param <T> any additional argument type to join together in a transform
     * @return a new live data stream with the transformation performed on it
     */
    public static<X, Y, T> LiveData<Y> combineWith(final LiveData<X> stream, final T additionalArgs, final BiFunction<X, T, Y> transform) {
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(stream, new Observer<X>() {
            @Override
            public void onChanged(X x) {
                result.setValue(transform.apply(x, additionalArgs));
            }
        });
        return result;
    }

}
