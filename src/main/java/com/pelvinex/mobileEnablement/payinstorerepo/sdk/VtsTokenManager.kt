package com.pelvinex.mobileEnablement.payinstorerepo.sdk

import android.content.Context
import androidx.biometric.BiometricManager
import com.pelvinex.android.vdca.app.cardinfo.ModelTransformer
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.cbp.external.aam.ReplenishAckRequest
import com.pelvinex.cbp.external.aam.ReplenishRequest
import com.pelvinex.cbp.external.enp.ProvisionAckRequest
import com.pelvinex.cbp.external.enp.RepersoTokenResponse
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDK
import com.pelvinex.cbp.sdk.facade.VisaPaymentSDKImpl
import com.pelvinex.cbp.sdk.facade.data.TokenData
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.cbp.sdk.facade.data.TokenStatus
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionCardPipsResponse
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionResponse
import com.pelvinex.mobileEnablement.payinstorerepo.model.ReplenishResponse
import com.pelvinex.cbp.external.enp.ProvisionResponse as SdkProvisionResponse

/**
 * The pay-in-store side of the payment-token SDK: the app's tokens are looked up by their
 * provisioned token id, stored, selected for payment, replenished and re-personalised through the
 * SDK. Tokens whose re-personalisation was announced and not yet finished are kept in [repersoPending].
 */
object VtsTokenManager {
    private const val PREFS = "vts_token_manager"
    private const val LAST_TOKEN = "last_token"

    /** The manager itself; callers hand it to [dispatch] as its receiver. */
    val instance: VtsTokenManager
        get() = this

    private val repersoPending = mutableSetOf<String>()

    private val context: Context
        get() = AppState.appContext

    private fun sdk(): VisaPaymentSDK = VisaPaymentSDKImpl.getInstance(context)

    private inline fun <T> sdkOr(fallback: T, block: (VisaPaymentSDK) -> T): T =
        try {
            block(sdk())
        } catch (e: Exception) {
            fallback
        }

    fun getClientId(): String = runCatching { AppState.clientId }.getOrDefault("")

    /** The device id the SDK was on-boarded with; empty before on-boarding. */
    fun getEnrollmentId(): String = sdkOr("") { it.getDeviceId(context).orEmpty() }

    fun hashSeed(): String = getEnrollmentId()

    fun isSdkInitialized(): Boolean = getEnrollmentId().isNotEmpty()

    fun isVtsReady(): Boolean = isSdkInitialized()

    /** Tokens can be provisioned once the SDK is on-boarded for a client. */
    fun isServerSessionAvailable(): Boolean = isSdkInitialized() && getClientId().isNotEmpty()

    fun getStatus(): String =
        "sdkInitialized=" + isSdkInitialized() + ", tokens=" + getAllTokenData2().size +
            ", repersoPending=" + repersoPending.size

    fun canAuthenticate(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
        ) == BiometricManager.BIOMETRIC_SUCCESS

    fun getTokenKey(vProvisionedTokenId: String): TokenKey? =
        if (vProvisionedTokenId.isEmpty()) null
        else sdkOr(null) { it.getTokenKeyForProvisionedToken(context, vProvisionedTokenId) }

    /** The provisioned token id of the stored token. */
    fun getTokenKey(tokenKey: TokenKey): String = getVProvisionedTokenId(tokenKey)

    fun getVProvisionedTokenId(tokenKey: TokenKey): String =
        sdkOr("") { it.getTokenData(context, tokenKey)?.vProvisionedTokenID.orEmpty() }

    fun getTokenData2(tokenKey: TokenKey): TokenData = sdk().getTokenData(context, tokenKey)

    fun getAllTokenData2(): List<TokenData> = sdkOr(emptyList()) { it.getAllTokenData(context) }

    fun isTokenPresent(vProvisionedTokenId: String): Boolean = getTokenKey(vProvisionedTokenId) != null

    fun isTokenStatusActive(status: String?): Boolean = TokenStatus.ACTIVE.value.equals(status, ignoreCase = true)

    fun isTokenActiveForVProvisionedTokenId(vProvisionedTokenId: String): Boolean {
        val key = getTokenKey(vProvisionedTokenId) ?: return false
        return isTokenStatusActive(sdkOr(null) { it.getTokenStatus(context, key) })
    }

    /** Selects the token of the card for the next contactless payment. */
    fun selectCardForPayment(vProvisionedTokenId: String): Boolean {
        val key = getTokenKey(vProvisionedTokenId) ?: return false
        return sdkOr(false) { it.selectCard(context, key) }
    }

    fun setDefaultCard(vProvisionedTokenId: String): Boolean = selectCardForPayment(vProvisionedTokenId)

    private fun getSelectedTokenKey(): TokenKey? = sdkOr(null) { it.getSelectedCard(context) }

    /** Provisioned token id of the token selected for payment; empty when none is. */
    fun getCurrentTokenKey(): String = getSelectedTokenKey()?.let { getVProvisionedTokenId(it) }.orEmpty()

    /** The selected token has used up its payment keys and waits for replenishment. */
    fun isTokenExpired(): Boolean {
        val key = getSelectedTokenKey() ?: return false
        return getTokensForReplenishment().contains(key)
    }

    private fun getTokensForReplenishment(): List<TokenKey> =
        sdkOr(emptyList()) { it.getListOfTokensForReplenishment(context) }

    fun setCvmVerified2(verified: Boolean) {
        sdkOr(Unit) { it.setCvmVerified(context, verified) }
    }

    fun isCvmVerified2(): Boolean = sdkOr(false) { it.isCvmVerified(context) }

    /** Marks the card's token deleted; false when the card has no token. */
    fun clearCard(vProvisionedTokenId: String): Boolean {
        val key = getTokenKey(vProvisionedTokenId) ?: return false
        return sdkOr(false) { it.updateTokenStatus(context, key, TokenStatus.DELETED) }
    }

    fun handleCbpCardDeletionWithTokenId(vProvisionedTokenId: String): Boolean = clearCard(vProvisionedTokenId)

    fun setLastToken(data: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LAST_TOKEN, data).apply()
    }

    fun clearAlwaysOnCard() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(LAST_TOKEN).apply()
    }

    /** Stores a provisioned token; false when the SDK refuses it. */
    fun parseProvisionResponse(response: ProvisionResponse, vProvisionedTokenId: String): Boolean = sdkOr(false) {
        val sdkResponse = ModelTransformer.convert(response, SdkProvisionResponse::class.java)
        it.storeProvisionedToken(context, sdkResponse, response.vProvisionedTokenID ?: vProvisionedTokenId) != null
    }

    fun getProvisionAckRequest(vProvisionedTokenId: String): ProvisionAckRequest? {
        val key = getTokenKey(vProvisionedTokenId) ?: return null
        return sdkOr(null) { it.constructProvisionAck(context, key) }
    }

    fun getReplenishRequest(tokenKey: TokenKey): ReplenishRequest? =
        sdkOr(null) { it.constructReplenishRequest(context, tokenKey) }

    fun processReplenishmentResponse2(tokenKey: TokenKey, response: ReplenishResponse): Boolean =
        sdkOr(false) { it.processReplenishmentResponse(context, tokenKey, response.tokenInfo) }

    fun getReplenishAckRequest(tokenKey: TokenKey): ReplenishAckRequest? =
        sdkOr(null) { it.constructReplenishAcknowledgementRequest(context, tokenKey) }

    /** A re-personalisation of the token was announced by a push notification. */
    fun initiateReperso(vProvisionedTokenId: String, vNotificationId: String) {
        repersoPending.add(vProvisionedTokenId)
    }

    fun isTokenRepersoComplete(vProvisionedTokenId: String): Boolean = !repersoPending.contains(vProvisionedTokenId)

    fun isRepersoPending(): Boolean = repersoPending.isNotEmpty()

    fun processRepersoTokenResponse2(tokenKey: TokenKey, response: RepersoTokenResponse) {
        sdk().processRepersoTokenResponse(context, tokenKey, response)
        repersoPending.remove(getVProvisionedTokenId(tokenKey))
    }

    fun processRepersoComplete(complete: Boolean) {
        if (complete) repersoPending.clear()
    }

    /**
     * Packed form of the calls the pay-in-store code makes; args[0] is this manager and the selector
     * (first + second) picks the call: 2 = store the provisioning response args[1], 3 = token key of
     * the provisioned token id args[1], 5 = token selected for payment, 6 = tokens due for
     * replenishment, 7 = a re-personalisation is pending.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = when (first + second) {
        2 -> (args[1] as ProvisionCardPipsResponse).provisionedTokenResponse.let {
            parseProvisionResponse(it, it.vProvisionedTokenID.orEmpty())
        }
        3 -> getTokenKey(args[1] as String)
        5 -> getSelectedTokenKey()
        6 -> getTokensForReplenishment()
        7 -> isRepersoPending()
        else -> null
    }

    @JvmStatic
    fun call(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = dispatch(args, first, second, third)

    @JvmStatic
    fun lookupTokenKey(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = dispatch(args, first, second, third)
}
