// Part of the stand-in for the maker's QR payment SDK (no registry serves it): the app's side of a QR code
// that names its merchant by an alias: the app resolves the alias and answers through the handler. (The
// app's ScanToPayAliasValidationHandlerCallback has exactly this method.)
package com.pelvinex.mvisa.sdk.callback;

import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity;
import com.pelvinex.mvisa.sdk.models.facade.AliasResponse;
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantAliasData;

public interface PayMerchantAliasValidationHandler {
    void doAliasValidation(PayMerchantAliasData data, BasePayMerchantActivity activity,
                           PayMerchantAliasResponseHandler<AliasResponse> handler);
}
