/*
 * SyncItem that is notified of either a VtdError or a StepUpResponse.
 */
package com.pelvinex.android.vdca.app.sync;

public interface SyncCallback extends SyncItem {
    void notify(VtdError error);

    void notify(StepUpResponse stepUpResponse);
}
