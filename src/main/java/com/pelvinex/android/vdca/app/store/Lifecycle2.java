/*
 * Exposes a readiness check through isReady and a reset operation.
 */
package com.pelvinex.android.vdca.app.store;

public interface Lifecycle2 {

    boolean isReady();

    void reset();
}
