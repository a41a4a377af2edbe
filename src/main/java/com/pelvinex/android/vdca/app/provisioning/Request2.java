package com.pelvinex.android.vdca.app.provisioning;

/**
 * This interface is implemented by specific request types. We
 * use it to force implementers to supply an appropriate
 * {@link Listener}.
 */
public interface Request2<T extends Listener>
{
    T getListener();
}
