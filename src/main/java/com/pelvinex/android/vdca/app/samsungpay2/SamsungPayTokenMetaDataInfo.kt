package com.pelvinex.android.vdca.app.samsungpay2

/**
 * Data class represents the Samsung Pay token information.
 *
 *      ```cardDPan```: A DPan of the requested provisioned token
 *      ```status```:Status of the provisioned token.
 *
 */

data class SamsungPayTokenMetaDataInfo(
        private var cardDPan : String?,
        private var status : Int?
) {
    fun getCardDPan(): String? {
        return cardDPan
    }

    fun getStatus(): Int? {
        return status
    }
}
