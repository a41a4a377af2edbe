package com.pelvinex.android.vdca.app.samsungpay2

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.card.Card

/**
 * Helper object to define objects returned from Samsung Pay SDK to the client
 */
data class SamsungPaySdkCallbackInfo(val status: Int? = -1, //Status or error code
                                     val data: String? = null, //Payload returned by the SDK
                                     val listOfCards : List<Card>? = arrayListOf(), //List of cards
                                     val walletData: Bundle? = null, // wallet data
                                     val card: Card? = null, //single card
                                     @JvmField val exception: Exception? = null
)
