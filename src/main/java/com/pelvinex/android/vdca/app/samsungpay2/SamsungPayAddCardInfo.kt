package com.pelvinex.android.vdca.app.samsungpay2

/**
 * Holder for the card id and error reason returned from adding a card
 */
data class SamsungPayAddCardInfo(val cardId: String? = "", val errorReason: String? = "")
