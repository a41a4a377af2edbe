package com.pelvinex.android.vdca.app.style;

import java.util.Observable;

public final class Broadcaster<T> extends Observable {
    /**
     * Broadcast a type safe message to all registered listeners.
     * @param message Message to be sent.
     */
    public final void publish(T message) {
        // notifyObservers does nothing unless the changed flag is set first, so observers run
        // synchronously here.
        setChanged();
        notifyObservers(message);
        clearChanged();
    }
}
