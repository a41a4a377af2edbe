/*
 * A callback interface for card feature results: one method receives card details, the other
 * receives an error model.
 */
package com.pelvinex.android.vdca.app.callbacks;

import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsResponse;
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2;

public interface CardFeatureListener {

    void onFeatureChanged(VDCCardDetailsResponse details);

    void onModelUpdated(VDCError2 error);
}
