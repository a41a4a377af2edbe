package com.pelvinex.mobileEnablement.cardonfile.model

import com.pelvinex.app.vbaagent.R

/**
 * Kind of a card-on-file transaction.
 */
enum class TransactionType(val idRes: Int) {
    SCHEDULED_RECURRING(R.string.vcf_recurring_payment_title),
}
