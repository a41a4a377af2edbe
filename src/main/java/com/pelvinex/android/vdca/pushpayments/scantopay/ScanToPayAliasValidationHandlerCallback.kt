/*
 * Bridges the payment SDK's merchant alias check to the scan-to-pay view model: when the SDK asks
 * for validation, the alias data becomes a request tagged as an alias from a merchant contact, and
 * the request goes to the view model.
 */
package com.pelvinex.android.vdca.pushpayments.scantopay

import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.ContactSource
import com.pelvinex.mvisa.sdk.activities.BasePayMerchantActivity
import com.pelvinex.mvisa.sdk.callback.PayMerchantAliasResponseHandler
import com.pelvinex.mvisa.sdk.callback.PayMerchantAliasValidationHandler
import com.pelvinex.mvisa.sdk.models.facade.AliasResponse
import com.pelvinex.mvisa.sdk.models.facade.PayMerchantAliasData

internal class ScanToPayAliasValidationHandlerCallback(
   val viewModel: ScanToPayViewModel
) : PayMerchantAliasValidationHandler {
   override fun doAliasValidation(
      data: PayMerchantAliasData,
      activity: BasePayMerchantActivity,
      callback: PayMerchantAliasResponseHandler<AliasResponse>
   ) {
      val request = this.viewModel.createRequest(data.getAliasData(), AliasKind.ALIAS, ContactSource.MERCHANT)
      // This method never calls the SDK callback itself; it hands it to requestAlias along with
      // the request.
      this.viewModel.requestAlias(request, callback)
   }
}
