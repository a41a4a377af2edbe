/*
 * Contract for sending any Request2, whatever Listener type it carries.
 */
package com.pelvinex.android.vdca.app.provisioning;

public interface RequestSender {
    <T extends Listener> void send(Request2<T> request);
}
