package com.pelvinex.android.vdca.app.accountinfo

/**
 * The fields of a direct deposit account that the payment instrument screen shows.
 */
enum class AccountField {
    ACCOUNT_NUMBER,
    ROUTING_NUMBER
}
