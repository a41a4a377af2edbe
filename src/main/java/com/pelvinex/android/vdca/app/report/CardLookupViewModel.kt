/*
 * Answers card lookups by passing the card string to the PIN management service of the inherited
 * store and returning its LiveData of PinSettings resources.
 */
package com.pelvinex.android.vdca.app.report

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

class CardLookupViewModel @Inject constructor(sl: ServiceLocator, id: AppIdentity)
    : CardDataManager(sl, id), CardLookupSource {

    /**
     * Looks up [card] and returns the result as a Resource<PinSettings>.
     */
    override fun lookupCard(card: String): LiveData<Resource<PinSettings>> {
        // The service's LiveData is returned as it is, with no mapping or caching added here.
        return store.pinManagementService.getPinStatus(card)
    }
}
