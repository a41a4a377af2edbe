package com.pelvinex.android.vdca.app.androidwallet

/**
 * The push provisioning server requests that [ProvisionActionFactory] makes.
 */
enum class PayloadType {
    CHECK_ELIGIBILITY,
    ANDROID_WALLETS,
    SEND_PROVISION_REQUEST,
    GET_PROVISION_STATUS,
    ANDROID_CONFIRM_PROVISIONING,
    GOOGLE_ENCRYPT_PAYLOAD,
    SAMSUNG_ENCRYPT_PAYLOAD,
    MASTERCARD_ENCRYPT_PAYLOAD,
    MASTERCARD_CONFIRM_PROVISIONING,
    VCEH_ENCRYPT_PAYLOAD
}
