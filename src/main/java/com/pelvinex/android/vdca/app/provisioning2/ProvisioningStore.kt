/*
 * Keeps provisioning state for the whole process in one singleton: the current session, the wallet
 * request, token details per wallet type, supported wallets, and card and billing data.
 * startProvisioning clears the card, the wallet list and the mode, creates a fresh session and
 * sets up ProvisionActionFactory. The billing address, the wallet request and stored token details
 * are kept across restarts. provisionMode also holds the encrypted payload and the reference id,
 * so whichever value was written last is what getReferenceId returns.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningServices
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels

object ProvisioningStore {

    /**
     * Null until startProvisioning or getSession creates one.
     */
    private var sessionValue: ProvisioningSession? = null
    private var vpSdk: VPSupportedWalletRequest? = null

    /**
     * A second put for the same type replaces the earlier details.
     */
    private val walletDataByType: HashMap<ProvisionType, TokenDetails> = HashMap()

    /**
     * Only startProvisioning and updateSupportedWallets assign this, and each replaces the whole
     * list.
     */
    var supportedWallets: List<VPSupportedWallet> = ArrayList()
        private set
    var cardInformation: PushProvisioningModels.CardInformation? = null
    var billingAddress: PushProvisioningModels.BillingAddress? = null
    var provisionMode: String = ""

    fun startProvisioning(sessionManager: SessionManager) {
        cardInformation = null
        supportedWallets = ArrayList()
        provisionMode = ""
        // Each start replaces any earlier session, so later getSession calls return this new one.
        sessionValue = ProvisioningServices.factory.createSession()
        ProvisionActionFactory.setup(sessionManager.createPaymentConfig(false), sessionManager.accountRepository)
    }

    fun getSession(): ProvisioningSession {
        // A session is created and cached only when none exists, so repeated calls return the same
        // object.
        return sessionValue ?: ProvisioningServices.factory.createSession().also { sessionValue = it }
    }

    fun acknowledgeStatus(status: String) {
        // No-op.
    }

    fun updateSupportedWallets(wallets: List<VPSupportedWallet>, mode: String) {
        // Only Google Pay push entries are copied with backendProvisionMode set. For example,
        // [GooglePay, other] with mode "A" becomes [GooglePay copy with "A", other unchanged].
        supportedWallets = wallets.map { wallet ->
            if (wallet.code == ProvisionType.GooglePayPushProvision) {
                HttpLogger.log("GUPP : setting provisionMode as ${mode}")
                wallet.copy(backendProvisionMode = mode)
            } else {
                wallet
            }
        }
    }

    fun getWalletData(type: ProvisionType): TokenDetails? = walletDataByType[type]

    fun putWalletData(type: ProvisionType, details: TokenDetails) {
        walletDataByType[type] = details
    }

    fun setVpSdk(sdk: VPSupportedWalletRequest) {
        vpSdk = sdk
    }

    fun getVpSdk(): VPSupportedWalletRequest? = vpSdk

    /**
     * The card's encrypted payload, set when its provisioning request is validated; kept as [provisionMode], under which
     * TokenProvisioningJob's confirmation and the token lifecycle's token request read it, as confirmations refer to it.
     */
    fun setEncryptedPayload(payload: String) {
        provisionMode = payload
    }

    /**
     * Reads the same field the payload setter writes, so it is empty after startProvisioning until
     * a payload or mode is stored.
     */
    fun getReferenceId(): String = provisionMode
}
