// Stands in for com.pelvinex.mvisa.sdk.callback.PayMerchantAliasResponseHandler of the maker's QR payment
// SDK, which no registry serves: the app's answer to a merchant alias it was asked to resolve.
package com.pelvinex.mvisa.sdk.callback;

import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject;

public interface PayMerchantAliasResponseHandler<T> {
    void onSuccess(T response);

    void onFailure(MVisaErrorObject error);
}
