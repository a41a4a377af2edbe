/*
 * Supplies a card's balance as LiveData of Resource. When the AppState cache holds an entry it
 * answers from there; otherwise it loads the balance from the balances service and caches each
 * result that arrives. The secure flag chooses both sides together, getBalance/putBalance with
 * getAccountDetailsForDebit or getCardBalance/putCardBalance with getCardBalances, so the two
 * kinds of balance never share a cache entry. The public getter always passes forceRefresh false,
 * so once a card is cached, no service call is made through it.
 */
package com.pelvinex.android.vdca.app.cardbalance;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.base.CardDataManager;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

/**
 * View Model for Card Balance
 */
public final class CardBalanceViewModel extends CardDataManager {

    @Inject
    public CardBalanceViewModel(ServiceLocator serviceLocator, AppIdentity appIdentity) {
        super(serviceLocator, appIdentity);
    }

    /**
     * Load a card balance and return a LiveData.
     *
     * @param secure Show the secure balance
     * @param cardId Card ID
     * @return balance
     */
    public LiveData<Resource<CardBalance>> getCardBalance(boolean secure, String cardId) {
        return fetchCardBalance(secure, cardId, false);
    }

    private LiveData<Resource<CardBalance>> fetchCardBalance(boolean secure, String cardId,
                                                             boolean forceRefresh) {

        CardBalance cachedCardBalance;
        if (secure) {
            cachedCardBalance = AppState.getInstance().getCache().getBalance(cardId);
        } else {
            cachedCardBalance = AppState.getInstance().getCache().getCardBalance(cardId);
        }
        // A cache hit returns a new LiveData that already holds a success Resource.
        // MutableLiveData.setValue must be called on the main thread, so a cache hit has to be
        // requested from that thread.
        if (cachedCardBalance != null && !forceRefresh) {
            MutableLiveData<Resource<CardBalance>> liveData = new MutableLiveData<>();
            liveData.setValue(Resource.success(cachedCardBalance));
            return liveData;

        } else {
            if (secure) {
                // switchMap maps each Resource the service LiveData emits onto persistBalance's
                // LiveData. The cache is written as each result comes in, and only while the
                // returned LiveData is observed.
                return Transformations.switchMap(
                        getStore().getBalancesService().getAccountDetailsForDebit(cardId),
                        (Function1<Resource<CardBalance>, LiveData<Resource<CardBalance>>>) cardBalanceResource -> persistBalance(cardBalanceResource, secure, cardId));
            } else {
                return Transformations.switchMap(getStore().getBalancesService().getCardBalances(cardId),
                        (Function1<Resource<CardBalance>, LiveData<Resource<CardBalance>>>) cardBalanceResource -> persistBalance(cardBalanceResource, secure, cardId));
            }
        }
    }

    private LiveData<Resource<CardBalance>> persistBalance(Resource<CardBalance> resource,
                                                           boolean secure, String cardId) {
        MutableLiveData<Resource<CardBalance>> liveData = new MutableLiveData<>();
        if (secure) {
            // Writes this emission's data under cardId in the cache slot matching secure, then
            // re-emits the same Resource unchanged.
            AppState.getInstance().getCache().putBalance(cardId, resource.data);
        } else {
            AppState.getInstance().getCache().putCardBalance(cardId, resource.data);
        }
        liveData.setValue(resource);
        return liveData;
    }
}
