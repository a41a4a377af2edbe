/*
 * Request that identifies a card only by its cardPrefix string.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

data class AuthenticationQuestionRequest(
    val cardPrefix: String,
)
