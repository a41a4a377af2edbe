/*
 * Model-item callback that gets either a step-up response or a VCVError through its two dispatch
 * methods.
 */
package com.pelvinex.android.vdca.app.events;

import com.pelvinex.mobileEnablement.model.ModelItem;

public interface CardObserver extends ModelItem {
    void dispatchResult(VCVStepUpResponse response);
    void dispatchError(VCVError error);
}
