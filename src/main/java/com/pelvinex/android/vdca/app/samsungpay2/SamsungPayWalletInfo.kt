package com.pelvinex.android.vdca.app.samsungpay2

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus

/**
 * Data class represents the Samsung Pay Wallet information.
 *
 *      ```provisionStatus```: The provisioning status.
 *      ```tokenStatus```:  The token status.
 *      ```walletId=''```: The identifier of the Samsung Wallet.
 *      ```deviceId=''```: The device identifier.
 *      ```errorReason  ``` A reason for error.
 *      ```status=-1 ``` A status of the wallet .By default -1 .
 */
data class SamsungPayWalletInfo(
        @JvmField var provisionStatus : VPProvisionStatus,
        private var tokenStatus : VPTokenStatus,
        private var walletId: String? = "",
        private var deviceId: String? ="",
        private var errorReason:String? ="",
        private var status:Int?= -1
) {
    fun getTokenStatus(): VPTokenStatus {
        return tokenStatus
    }

    fun getWalletId(): String? {
        return walletId
    }

    fun getDeviceId(): String? {
        return deviceId
    }

    fun getErrorReason(): String? {
        return errorReason
    }

    fun getStatus(): Int? {
        return status
    }
}
