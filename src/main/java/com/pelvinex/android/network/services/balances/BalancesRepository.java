/*
 * Read-only contract for one card's balance and debit account data, keyed by panId and returned as
 * an observable Resource.
 */
package com.pelvinex.android.network.services.balances;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface BalancesRepository {

    LiveData<Resource<CardBalance>> getCardBalances(String panId);

    LiveData<Resource<CardBalance>> getAccountDetailsForDebit(String panId);
}
