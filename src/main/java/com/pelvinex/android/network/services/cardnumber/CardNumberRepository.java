/*
 * Contract for fetching card number data for a panId, returned as an EncryptedCVV2 inside an
 * observable Resource.
 */
package com.pelvinex.android.network.services.cardnumber;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.t.EncryptedCVV2;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface CardNumberRepository {

    LiveData<Resource<EncryptedCVV2>> getCardNumber(String panId);

}
