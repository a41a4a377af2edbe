package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Which wallet a card is pushed to.
 */
enum class ProvisionType {
    GooglePayPushProvision,
    SamsungPayPushProvision,
    VCEHPushProvision,
    MCTCPushProvision,
}
