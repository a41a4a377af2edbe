package com.pelvinex.mobileEnablement.cardonfile.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// The transaction is written in place by its own writeToParcel and read back through its CREATOR.
@Parcelize
data class VCFMerchant (val merchantName:String,
                        val merchantId:String,
                        val cardAcceptorId: String? = null,
                        val paymentFacilitatorId: String? = null,
                        val subMerchantId: String? = null,
                        val transaction:VCFTransaction,
                        val merchantRef:String) : Parcelable
