/*
 * Declares a generic one-method handler that is invoked with a single event of type E.
 */
package com.pelvinex.android.vdca.app.proxy;

public interface Handler2<E> {

    void handle(final E evt);

}
