/*
 * One transaction record holding a status string plus optional payment, merchant, transaction,
 * reason and error sections, each mapped from a capitalised key. Gson does not enforce Kotlin
 * nullability, so even status can arrive null if absent.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class GetTransactionResponse(@SerializedName("Id") val id: String?,
                                  @SerializedName("Status") val status: String,
                                  @SerializedName("PaymentInfo") val paymentInfo: PaymentInfo?,
                                  @SerializedName("MerchantInfo") val merchantInfo: MerchantInfo?,
                                  @SerializedName("TransactionInfo") val transactionInfo: TransactionInfo?,
                                  @SerializedName("Reason") val reason: Reason?,
                                  @SerializedName("Error") val error: Error?)
