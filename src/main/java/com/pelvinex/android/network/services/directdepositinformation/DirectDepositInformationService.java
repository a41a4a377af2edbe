/*
 * Declares loading direct deposit data for an encData string, delivered as LiveData of a Resource
 * of DirectDepositNetworkModel.
 */
package com.pelvinex.android.network.services.directdepositinformation;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.directdeposit.DirectDepositNetworkModel;

public interface DirectDepositInformationService {
    LiveData<Resource<DirectDepositNetworkModel>> load(String encData);
}
