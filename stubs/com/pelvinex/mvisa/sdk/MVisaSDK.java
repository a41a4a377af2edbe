// Stands in for com.pelvinex.mvisa.sdk.MVisaSDK of the maker's QR payment SDK, which no registry serves:
// the look of its screens, the scan-to-pay flow and the send-money amount step (MVisaSDKImpl does the work).
package com.pelvinex.mvisa.sdk;

import com.pelvinex.mvisa.sdk.activities.BasePayFriendActivity;
import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity;
import com.pelvinex.mvisa.sdk.callback.PayMerchantAliasValidationHandler;
import com.pelvinex.mvisa.sdk.callback.ResponseCallback;
import com.pelvinex.mvisa.sdk.exceptions.InputInvalidException;
import com.pelvinex.mvisa.sdk.models.facade.MVisaConfig;
import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject;
import com.pelvinex.mvisa.sdk.models.facade.PayFriendResponse;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantRequest;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse;

public interface MVisaSDK {
    void setConfiguration(MVisaConfig config);

    void payMerchant(PayMerchantRequest request,
                     ResponseCallback<PayMerchantResponse, MVisaErrorObject, BasePayMerchantActivity> callback,
                     PayMerchantAliasValidationHandler aliasValidationHandler) throws InputInvalidException;

    void payFriend(ResponseCallback<PayFriendResponse, MVisaErrorObject, BasePayFriendActivity> callback);
}
