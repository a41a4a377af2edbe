package com.pelvinex.android.vdca.app.cardonfile2

import com.pelvinex.android.vdca.app.network.dto.MerchantInfo
import com.pelvinex.android.vdca.app.network.dto.PaymentInfo
import com.pelvinex.android.vdca.app.network.dto.TransactionInfo

/**
 * Model representing a transaction with biometric data.
 */
internal data class BiometricTransaction(
    val biometricId: String,
    val paymentInfo: PaymentInfo,
    val merchantInfo: MerchantInfo,
    val transactionInfo: TransactionInfo
)
