/*
 * Contract for provisioning a card on a device. Every method takes a deviceId, and the returned
 * LiveData carries the outcome of the enrollment, token lookup, confirmation, perso-data and
 * token-info requests.
 */
package com.pelvinex.android.network.services.cbp;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceEncryptionInfo;
import com.pelvinex.android.network.services.cbp.vtsmodels.EnrollmentResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenRef;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResult;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface CardProvisioningRepository {

    /**
     * Sends provisioningRequest for panId and yields the EnrollmentResponse.
     */
    LiveData<Resource<EnrollmentResponse>> requestCardProvisioning(String deviceId, String panId, ProvisioningRequest provisioningRequest);
    /**
     * Looks up the provisioned token reference for panId on this device.
     */
    LiveData<Resource<ProvisionedTokenRef>> getProvisionedTokenIdByPanguid(String deviceId, String panId);
    /**
     * Reports provisioningResult for the token vProvisionedTokenId; the Void result means success
     * carries no data.
     */
    LiveData<Resource<Void>> confirmTokenProvision(String deviceId, String vProvisionedTokenId, ProvisioningResult provisioningResult);
    /**
     * Sends the encrypted encData and yields the DeviceEncryptionInfo.
     */
    LiveData<Resource<DeviceEncryptionInfo>> encDevicePersoData(String deviceId, BaseEncDataModel encData);
    /**
     * Fetches ProvisionedToken details by vProvisionedTokenId instead of panId.
     */
    LiveData<Resource<ProvisionedToken>> getProvisionTokenInfoByTokenId(String deviceId, String vProvisionedTokenId);
}
