package com.pelvinex.mobileEnablement.cardonfile.model

import com.pelvinex.app.vbaagent.R

/**
 * Whether a merchant's stored-card (card-on-file) payments still run or have been stopped; [value] is the status
 * label shown for it.
 */
enum class PaymentStatus(val value: Int) {
    ACTIVE(R.string.vcf_recurring_active_text),
    STOPPED(R.string.vcf_paused),
}
