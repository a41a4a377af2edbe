/*
 * Contract for reading, creating and removing the AAC of one card, keyed by panId.
 */
package com.pelvinex.android.network.services.cardlessatm;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface CardlessAtmRepository {

    LiveData<Resource<BaseEncDataModel>> getAac(String panId);
    LiveData<Resource<BaseEncDataModel>> generateAac(String panId);
    LiveData<Resource<Void>> deleteAac(String panId);
}
