/*
 * Contract for the VCTC card operations. Each method takes only the proxy PAN ID and any request
 * body, and returns LiveData carrying a Resource that wraps the response type of the matching
 * service call. No credentials appear here, so implementations must supply them.
 */
package com.pelvinex.android.network.services.vctc;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonElement;
import com.pelvinex.android.common.rest.model.addcard.CardStatus2;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.vdca.app.resource.Resource;

/**
 * Repository for the VCTC API operations
 */
public interface VctcRepository {

    LiveData<Resource<TransactionControlDetails>> updateTransactionControls(
        String panID,
        TransactionControlDetails controlDetails
    );

    LiveData<Resource<TransactionControlDetails>> getTransactionControls(String panID);

    LiveData<Resource<JsonElement>> updateCardStatus(
        String panID,
        CardStatus2 cardStatus
    );
}
