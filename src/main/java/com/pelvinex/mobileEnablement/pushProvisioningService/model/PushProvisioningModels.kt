package com.pelvinex.mobileEnablement.pushProvisioningService.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Request and response bodies of the push-provisioning services (sent and read as JSON).
 */
object PushProvisioningModels {

    /** Confirms (or declines) the provisioning of a card to a wallet. */
    data class ConfirmProvisioningRequest(
        val panReferenceId: String? = null,
        val sessionInfo: SessionInfo? = null,
        val action: String? = null,
        val clientId: String? = null,
        val cardId: String? = null
    )

    /** The provisioning session a request belongs to. */
    data class SessionInfo(val sessionId: String?)

    /** Answer of the confirm-provisioning service (its body carries nothing the app reads). */
    class ConfirmProvisioningResponse

    /** Body of the wallets list answer: the wallets the card can be pushed to. */
    class WalletsResponse(val wallets: List<Wallet> = emptyList())

    /**
     * A wallet of the wallets list answer: its channel (which push flow serves it), the card's status in
     * it, the token requestor (name, category, logo URL and encoded logo) and, for the Google wallet,
     * the billing address to hand over.
     */
    data class Wallet(
        val channel: String = "",
        val status: String = "",
        val tokenRequestor: String = "",
        val category: String = "",
        val tokenRequestorLogo: String = "",
        val tokenRequestorEncodedLogo: String? = null,
        val billingAddress: BillingAddress? = null
    )

    /** Body of the card-network encrypt-payload request and its answer. */
    class CardNetworkEncryptPayloadRequest
    class CardNetworkEncryptPayloadResponse

    /** Answer of the provision request and status services (the provision's id and state), and the provision request. */
    data class VcehProvisionResponse(val provisionId: String? = null, val status: String? = null)
    data class VcehProvisionRequest(val encPayload: String? = null, val walletName: String? = null)

    /** Asks the server for the encrypted payload of a card for a VCEH wallet, and its answer: the wallet page to open. */
    data class EncryptPayloadRequest(
        val encPayload: String?,
        val walletName: String?,
        val eventType: String?,
        val requestType: String?
    )
    data class EncryptPayloadResponse(val url: String = "")

    /** Asks the server for the wallet-specific encrypted payload of a card (Google wallet). */
    data class GoogleEncryptPayloadRequest(
        val encPayload: String?,
        val hardwareId: String?,
        val activeWalletId: String?,
        val serverSessionId: String?,
        val requestedMode: String?,
        val requestTag: String?
    )

    /** The opaque payment card for the Google wallet (base64). */
    data class GoogleEncryptPayloadResponse(val token: String?, val googleOpaquePaymentCard: String? = null)

    /** Asks the server for the wallet-specific encrypted payload of a card (Samsung wallet). */
    data class SamsungEncryptPayloadRequest(
        val encPayload: String?,
        val deviceId: String?,
        val walletId: String?,
        val cardDetailsId: String?
    )

    /** The opaque payment card for the Samsung wallet (base64) with the card's type and brand. */
    data class SamsungEncryptPayloadResponse(
        val token: String?,
        val cardType: String?,
        val cardBrand: String?
    )

    /** Asks for the wallets the card can be pushed to. */
    data class WalletsRequest(val pan: String?, val availableTokens: List<AvailableToken>?)

    /** A wallet token the card already has on this device: the wallet's type, its account id and the device id. */
    class AvailableToken(val type: String? = null, val walletAccountId: String? = null, val deviceId: String? = null)

    /** The card networks a card can be pushed under (named as the server sends them). */
    enum class CardBrand { VISA, MASTER_CARD, JCB }

    /** The card being pushed to a wallet: its network, last digits, encrypted payload and name on the account. */
    @Parcelize
    data class CardInformation(
        val cardBrand: CardBrand,
        val last4digits: String,
        val encPayload: String,
        val nameOnAccount: String
    ) : Parcelable

    /** The billing address handed to the wallet with the card. */
    @Parcelize
    data class BillingAddress(
        val addressLine1: String? = null,
        val addressLine2: String? = null,
        val city: String? = null,
        val stateProvinceCode: String? = null,
        val postalCode: String? = null,
        val countryCode: String? = null,
        val phoneNumber: String? = null
    ) : Parcelable

    /** The outcomes of a push to a wallet (Google, Samsung) that are reported as events. */
    enum class EventType {
        SDK_PUSH_GOOGLE_COMPLETE,
        SDK_PUSH_GOOGLE_FAIL,
        SDK_PUSH_GOOGLE_PAN_COMPLETE,
        SDK_PUSH_GOOGLE_PAN_FAIL,
        SDK_PUSH_GOOGLE_BOTH_COMPLETE,
        SDK_PUSH_GOOGLE_BOTH_FAIL,
        SDK_PUSH_GOOGLE_DPAN_FAIL_FPAN_COMPLETE,
        SDK_PUSH_GOOGLE_DPAN_SUCCESS_FPAN_FAIL,
        SDK_PUSH_SAMSUNG_COMPLETE,
        SDK_PUSH_SAMSUNG_FAIL
    }

    /** How a wallet takes the card: the category string the wallet list carries for it. */
    enum class WalletCategory(val category: String) {
        WALLET_CATEGORY_PAYS("PAYS"),
        WALLET_CATEGORY_SYNC_FLOW("SYNC_FLOW"),
        WALLET_CATEGORY_ASYNC_FLOW("ASYNC_FLOW"),
        DEFAULT_CATEGORY("DEFAULT")
    }

    /** The card's token as a wallet reports it: the wallet account id, the token's last digits and the wallet's status code. */
    data class WalletTokenInfo(val clientWalletAccountId: String? = null, val tokenLast4: String? = null, val status: Int? = null)

    /** The Samsung wallet settings the server sends with the card: the wallet's service id and the token issuer name. */
    class SamsungPayConfig {
        var samsungPayServiceId: String? = null
        var samsungPayTspIssuerName: String? = null
    }
}
