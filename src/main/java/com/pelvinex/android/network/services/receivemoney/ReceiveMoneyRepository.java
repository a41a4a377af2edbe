/*
 * App-facing alias operations for a card, with each result wrapped in a Resource inside LiveData.
 */
package com.pelvinex.android.network.services.receivemoney;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.card.PhoneInfo;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface ReceiveMoneyRepository {

    LiveData<Resource<CardInfo>> resolveAlias(String panId);

    /**
     * Void results carry no data, so observers only learn whether the call succeeded.
     */
    LiveData<Resource<Void>> createAlias(PhoneInfo phoneInfo, String panId);

    LiveData<Resource<Void>> deleteAlias(String panId);

}
