/*
 * Declares a getter and setter pair for an ActivatedCardDetail value.
 */
package com.pelvinex.android.vdca.app.activation4;

import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.inapp.ActivatedCardDetail;

public interface ActivatedCardStore {

    ActivatedCardDetail getActivatedCardDetail();

    void setActivatedCardDetail(ActivatedCardDetail activatedCardDetail);
}
