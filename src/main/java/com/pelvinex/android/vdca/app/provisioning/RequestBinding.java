/*
 * Methodless marker type pairing a Listener type with its Request2 type.
 */
package com.pelvinex.android.vdca.app.provisioning;

public interface RequestBinding<C extends Listener, T extends Request2<C>> {
}
