package com.pelvinex.android.vdca.app.network.dto

/**
 * The user's answer to a pending transaction verification (approve / decline buttons).
 */
enum class TransactionStatus {
    APPROVED,
    DECLINED
}
