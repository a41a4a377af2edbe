/*
 * Defines the app-facing push-payment operations, each returning LiveData that carries a Resource,
 * so callers observe results instead of handling Retrofit calls.
 */
package com.pelvinex.android.network.services.pushpayments;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.transfer.PushFundsRequest;
import com.pelvinex.android.vdca.app.transfer.SendMoneyRequest;
import com.pelvinex.android.vdca.app.transfer.TransactionResult;

public interface PushPaymentsRepository {

    LiveData<Resource<TransactionResult>> sendMoney(BaseEncDataModel sendMoneyRequest, String panId);

    LiveData<Resource<TransactionResult>> scanToPay(PushFundsRequest pushFundsRequest, String panId);

    /**
     * Unlike the other operations, it takes no panId, matching an endpoint that has no card
     * segment.
     */
    LiveData<Resource<BaseEncDataModel>> getRecipientDetails(SendMoneyRequest sendMoneyRequest);

    LiveData<Resource<BaseEncDataModel>> getTransactionHistory(String panId);
}
