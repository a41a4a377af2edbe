/*
 * View model for transaction screens that gets its service access from CardDataManager. Injection
 * supplies a ServiceLocator and AppIdentity, and fetchPopPayload passes a PAN feature key to the
 * store's custom feature service, returning that service's observable result.
 */
package com.pelvinex.android.vdca.app.transaction2;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.model6.PanFeatureKey;
import com.pelvinex.android.vdca.app.model6.PopPayload;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.base.CardDataManager;

import javax.inject.Inject;

/**
 * Transaction view model
 */
public final class TransactionViewModel extends CardDataManager {

    /**
     * Both dependencies go straight to the CardDataManager constructor; this class keeps no state
     * of its own.
     */
    @Inject
    public TransactionViewModel(ServiceLocator serviceLocator, AppIdentity appIdentity) {
        super(serviceLocator, appIdentity);
    }

    /**
     * Fetch PoP payload
     *
     * @param key PAN feature key
     * @return PoP payload
     */
    public LiveData<Resource<PopPayload>> fetchPopPayload(PanFeatureKey key) {
        // Delegates entirely to the store's custom feature service; the LiveData and Resource
        // wrapping come from that service, not from this method.
        return getStore().getCustomFeatureService().fetchDynamicFeature(key);
    }

}
