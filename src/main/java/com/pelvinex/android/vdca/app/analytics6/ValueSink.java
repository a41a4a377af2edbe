/*
 * Declares a generic one-method callback that receives a single value of type E.
 */
package com.pelvinex.android.vdca.app.analytics6;

public interface ValueSink<E> {

    void accept(final E value);

}
