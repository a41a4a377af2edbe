package com.pelvinex.mobileEnablement.cardonfile.model

/**
 * Whether a merchant's stored-card (card-on-file) payments still run or have been stopped.
 */
enum class PaymentStatus {
    ACTIVE,
    STOPPED,
}
