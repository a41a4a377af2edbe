/*
 * Pairs a pay option's display name with its logo string.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

data class VCFPay(
    val payName: String,
    val logo: String
)
