/*
 * Maps push-provisioning error codes, with an optional provision type, to Android string resource
 * ids for user-facing error text. Both companion functions are stateless and return R.string ids
 * for the caller to resolve. NetworkFailure maps to the network-unavailable message in both
 * functions.
 */
package com.pelvinex.android.vdca.app.sx

import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j

class PushProvisioningErrorMapper {

    companion object {

        /**
         * The nine listed codes give a wallet-specific "card not added" message only when the type
         * is GooglePayPushProvision or SamsungPayPushProvision. A null or other type falls through
         * to the technical error, as does any unlisted code. For example, ApiError with a null
         * type yields the technical error message.
         */
        fun errorMessageFor(errorCode: c, provisionType: j?): Int {
            return when (errorCode) {
                c.NetworkFailure -> R.string.push_provisioning_error_network_unavailable
                c.GoogleWalletCreationFailed,
                c.CancelledByUser,
                c.UnknownErrorOccured,
                c.SessionExpired,
                c.InvalidInfo,
                c.PayloadDecryptionFailed,
                c.InvalidNonce,
                c.SDKLockout,
                c.ApiError -> {
                    when (provisionType) {
                        j.GooglePayPushProvision -> {
                            R.string.push_provisioning_google_pay_card_not_added_error
                        }
                        j.SamsungPayPushProvision -> {
                            R.string.push_provisioning_samsung_pay_card_not_added_error
                        }
                        else -> {
                            R.string.push_provisioning_technical_error_message
                        }
                    }
                }
                else -> {
                    R.string.push_provisioning_technical_error_message
                }
            }
        }

        /**
         * Every code except NetworkFailure yields the no-wallets message, so SessionExpired gives
         * push_provisioning_no_wallets.
         */
        fun noWalletsMessage(errorCode: c): Int {
            return when (errorCode) {
                c.NetworkFailure -> R.string.push_provisioning_error_network_unavailable
                else -> R.string.push_provisioning_no_wallets
            }
        }
    }
}
