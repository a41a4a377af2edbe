/*
 * Routes the SDK's merchant-payment outcome to the scan-to-pay view model: a success goes to
 * handlePayResponse with the activity, and a failure sets the view model's message value to the
 * error's text.
 */
package com.pelvinex.android.vdca.pushpayments.scantopay

import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity
import com.pelvinex.mvisa.sdk.callback.ResponseCallback
import com.pelvinex.mvisa.sdk.models.facade.MVisaErrorObject
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantResponse

internal class ScanToPaySuccessCallback(val viewModel: ScanToPayViewModel) :
    ResponseCallback<PayMerchantResponse, MVisaErrorObject, BasePayMerchantActivity> {
    override fun onSuccess(
        activity: BasePayMerchantActivity,
        result: PayMerchantResponse
    ) {
        viewModel.handlePayResponse(activity, result)
    }

    override fun onFailure(activity: BasePayMerchantActivity, error: MVisaErrorObject) {
        viewModel.getMessage().value = error.errorMessage
    }

}
