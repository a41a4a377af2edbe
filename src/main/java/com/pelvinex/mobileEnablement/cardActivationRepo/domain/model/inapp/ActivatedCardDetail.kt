/*
 * Holds an activated card's number and expiry, with mutable PIN flags that default to false.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.inapp

data class ActivatedCardDetail(
    val cardNumber: String,
    val expireMonth: String,
    val expireYear: String,
    var isPinSet: Boolean = false,
    var hasPin: Boolean = false,
)
