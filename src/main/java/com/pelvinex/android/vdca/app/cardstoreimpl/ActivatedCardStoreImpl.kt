/*
 * Holds one activated card detail in memory. Each set replaces it whole, and get returns it.
 */
package com.pelvinex.android.vdca.app.cardstoreimpl

import com.pelvinex.android.vdca.app.activation4.ActivatedCardStore
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.inapp.ActivatedCardDetail

class ActivatedCardStoreImpl: ActivatedCardStore {
    /**
     * Until the first set, get returns a detail built from three empty strings rather than null.
     */
    private var activatedCardDetail: ActivatedCardDetail = ActivatedCardDetail("","","")
    override fun getActivatedCardDetail(): ActivatedCardDetail {
        return activatedCardDetail
    }

    override fun setActivatedCardDetail(activatedCardDetail: ActivatedCardDetail) {
        this.activatedCardDetail = activatedCardDetail
    }

}
