/*
 * Card detail screen model built on CardDataManager. updateCard sends the request through the
 * inherited encryptObject before handing it to the OTVC service from the shared store, while
 * deleteCard hands the request to requestOtvc unchanged; setCardActive works directly on the
 * instrument repository.
 */
package com.pelvinex.android.vdca.app.carddetail;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.verification.VerificationRequest;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.base.CardDataManager;

import javax.inject.Inject;

public final class CardDetailViewModel extends CardDataManager {

    @Inject
    public CardDetailViewModel(ServiceLocator serviceLocator,
                               AppIdentity appIdentity) {
        super(serviceLocator, appIdentity);
    }

    public LiveData<Resource<Void>> updateCard(VerificationRequest request) {
        return getStore().getOtvcService().verifyOtvc(encryptObject(request));
    }

    public void setCardActive(String token, boolean isActive) {
        // Active maps to not hidden, so setCardActive(token, true) clears the hidden flag on
        // whatever instrument getInstrument returns for that token.
        instrumentRepository.getInstrument(token).setHidden(!isActive);
    }

    public LiveData<Resource<Void>> deleteCard(VerificationRequest request) {
        return getStore().getOtvcService().requestOtvc(request);
    }

}
