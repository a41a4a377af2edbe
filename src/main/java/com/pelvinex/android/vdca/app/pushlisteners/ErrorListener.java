/*
 * Listener that adds nothing to Listener, so only onError(Throwable) applies.
 */
package com.pelvinex.android.vdca.app.pushlisteners;

import com.pelvinex.android.vdca.app.provisioning.Listener;

public interface ErrorListener extends Listener {

}
