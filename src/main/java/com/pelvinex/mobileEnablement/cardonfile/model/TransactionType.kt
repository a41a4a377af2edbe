package com.pelvinex.mobileEnablement.cardonfile.model

/**
 * Kind of a card-on-file transaction.
 */
enum class TransactionType {
    SCHEDULED_RECURRING,
}
