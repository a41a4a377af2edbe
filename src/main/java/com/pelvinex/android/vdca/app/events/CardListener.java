/*
 * Model-item callback with two dispatch methods: a start that takes a VCVError, and a step-up
 * result.
 */
package com.pelvinex.android.vdca.app.events;

import com.pelvinex.mobileEnablement.model.ModelItem;

public interface CardListener extends ModelItem {
    void dispatchStart(VCVError error);
    void dispatchResult(VCVStepUpResponse response);
}
