/*
 * Asynchronous add-card operations: prefix validation reports only success or failure, while
 * adding a card yields its CardArtInfo, each wrapped in a Resource inside LiveData.
 */
package com.pelvinex.android.network.services.addCard;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.addcard.CardArtInfo;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;

public interface AddCardRepository {
    LiveData<Resource<Void>> validateCardPrefix(String accountNumber);

    LiveData<Resource<CardArtInfo>> addCard(BaseEncDataModel data);
}
