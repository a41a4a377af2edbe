package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStoppedPayment

// Prefers the raw merchant name and falls back to the merchant name.
private object MerchantNameSelector : (VSPStoppedPayment) -> String {
  override fun invoke(payment: VSPStoppedPayment) = merchantName(payment)

  fun merchantName(payment: VSPStoppedPayment)
      = payment.merchantIdentifier.rawMerchantName ?: payment.merchantIdentifier.merchantName
}
