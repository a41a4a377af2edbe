/*
 * Contract for managing a provisioned payment token. Most methods take panId, vProvisionedTokenId
 * and deviceId, and several send a request body. Results with no payload use kotlin Unit.
 */
package com.pelvinex.android.network.services.cbp;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.network.services.cbp.vtsmodels.EncryptedTokenData;
import com.pelvinex.android.network.services.cbp.vtsmodels.NotificationRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenInfoBase;
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenRequestWithSignature;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.tokenstatus.TokenNotificationStatus;
import com.pelvinex.android.vdca.app.resource.Resource;

import kotlin.Unit;

public interface PaymentTokenRepository {

    /**
     * Reads the token's details.
     */
    LiveData<Resource<ProvisionedToken>> getPaymentTokenInfo(String panId, String vProvisionedTokenId, String deviceId);

    /**
     * Sends updateRequest and yields EncryptedTokenData.
     */
    LiveData<Resource<EncryptedTokenData>> updatePaymentToken(String panId, String vProvisionedTokenId, String deviceId, TokenRequestWithSignature updateRequest);

    /**
     * Sends notificationRequest and yields an encrypted BaseEncDataModel.
     */
    LiveData<Resource<BaseEncDataModel>> requestPaymentToken(String panId, String vProvisionedTokenId, String deviceId, NotificationRequest notificationRequest);

    /**
     * Passes activationCode as a plain string instead of a request model.
     */
    LiveData<Resource<Unit>> activatePaymentToken(String panId, String vProvisionedTokenId, String deviceId, String activationCode);

    /**
     * Takes provisioningResponse as its input; success carries no data.
     */
    LiveData<Resource<Unit>> suspendPaymentToken(String panId, String vProvisionedTokenId, String deviceId, ProvisioningResponse provisioningResponse);

    /**
     * Takes tokenInfo describing the token to remove; success carries no data.
     */
    LiveData<Resource<Unit>> deletePaymentToken(String panId, String vProvisionedTokenId, String deviceId, TokenInfoBase tokenInfo);

    /**
     * The only method without deviceId; it is keyed by panGuid, the token id and panReferenceID
     * instead.
     */
    LiveData<Resource<TokenNotificationStatus>> getPaymentTokenStatus(String panGuid, String vProvisionedTokenId, String panReferenceID);
}
