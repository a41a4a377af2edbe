package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 *  Simplified object that drives the UI display of a transaction.
 *
 *  @property[transactionId] ID of the transaction.
 *  @property[merchantName] Display name of merchant where the transaction occured.
 *  @property[merchantNameString] String representation of merchantName field.
 *  @property[date] Transaction date.
 *  @property[amount] Transaction amount.
 */
data class SimplifiedTransactionData(
    val transactionId: String,
    val merchantName: StringValue,
    val merchantNameString: String,
    val date: StringValue,
    val amount: StringValue,
)
