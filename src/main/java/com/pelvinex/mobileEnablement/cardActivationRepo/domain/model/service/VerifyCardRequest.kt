package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

/**
 * The card number whose card is to be verified.
 */
data class VerifyCardRequest(
    val cardNumber: String
)
