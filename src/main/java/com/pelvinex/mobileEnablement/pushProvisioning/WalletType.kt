package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * What the user consents to add to the wallet: the card's token, its card number (PAN), or both.
 */
enum class WalletType {
    TOKEN,
    PAN,
    BOTH
}
