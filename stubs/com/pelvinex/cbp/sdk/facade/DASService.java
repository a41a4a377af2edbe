// Stands in for com.pelvinex.cbp.sdk.facade.DASService of the maker's payment-token SDK, which no registry
// serves: the callbacks of the device attestation service (the verify-apps check and the login).
package com.pelvinex.cbp.sdk.facade;

import com.pelvinex.cbp.sdk.facade.exception.VisaPaymentSDKException;

import retrofit2.Response;

public interface DASService {
    interface LoginCallback {
        void onResult(Response<LoginResponse> response);

        void onError(VisaPaymentSDKException exception);
    }

    interface VerifyAppsCallback {
        void onResult(int result);

        void onError(int errorCode, Exception exception);
    }
}
