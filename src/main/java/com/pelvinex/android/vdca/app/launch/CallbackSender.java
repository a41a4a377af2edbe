/*
 * Contract for sending any CallbackRequest, whatever listener type it carries.
 */
package com.pelvinex.android.vdca.app.launch;

public interface CallbackSender {
    public <T extends CallbackListener> void send(CallbackRequest<T> request);

}
