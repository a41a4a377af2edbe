/*
 * Declares one asynchronous lookup that fetches the dynamic resource for a payment instrument and
 * feature pair as a PopPayload.
 */
package com.pelvinex.android.network.services.customfeature;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.model6.PanFeatureKey;
import com.pelvinex.android.vdca.app.model6.PopPayload;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface CustomFeatureService {

    LiveData<Resource<PopPayload>> fetchDynamicFeature(PanFeatureKey panFeatureKey);
}
