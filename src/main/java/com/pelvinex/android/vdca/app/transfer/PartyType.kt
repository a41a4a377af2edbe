package com.pelvinex.android.vdca.app.transfer

/**
 * Who receives a scan-to-pay payment: a merchant or another consumer.
 */
enum class PartyType {
    CONSUMER,
    MERCHANT
}
