/*
 * Carries a PIN with an expiration month and year, all held as strings and not Serializable.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

data class PinRequestBody(
    val pin: String,
    val expirationMonth: String,
    val expirationYear: String
)
