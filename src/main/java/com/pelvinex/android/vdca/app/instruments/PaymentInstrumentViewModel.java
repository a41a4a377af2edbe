/*
 * Thin view model over CardDataManager for payment instruments. Load, update and delete go through
 * the receive-money service from getStore() and return LiveData of Resource, so callers observe
 * the results as they arrive. The two getters instead read synchronously from the inherited
 * instrumentRepository.
 */
package com.pelvinex.android.vdca.app.instruments;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.card.PhoneInfo;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.base.CardDataManager;

import java.util.Collection;

import javax.inject.Inject;

public final class PaymentInstrumentViewModel extends CardDataManager
{
    @Inject
    public PaymentInstrumentViewModel(ServiceLocator serviceLocator, AppIdentity appIdentity)
    {
        super(serviceLocator, appIdentity);
    }

    public LiveData<Resource<CardInfo>> loadInstrument(String instrumentId)
    {
        return getStore().getReceiveMoneyService().resolveAlias(instrumentId);
    }

    public LiveData<Resource<Void>> updateInstrument(PhoneInfo phoneInfo, String instrumentId)
    {
        // The update goes through createAlias with the given phone info and id; nothing in the
        // local repository is changed here.
        return getStore().getReceiveMoneyService().createAlias(phoneInfo, instrumentId);
    }

    public LiveData<Resource<Void>> deleteInstrument(String instrumentId)
    {
        return getStore().getReceiveMoneyService().deleteAlias(instrumentId);
    }

    public Collection<PaymentInstrument> getInstruments()
    {
        // Unlike the service calls above, this returns at once with no Resource wrapper, so no
        // loading or error status is reported.
        return instrumentRepository.getInstruments();
    }

    public PaymentInstrument getInstrument(String instrumentId)
    {
        return instrumentRepository.getInstrument(instrumentId);
    }
}
