/*
 * Wraps a single xAuthCode string as an access-token request.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

data class AccessTokenRequest(
    val xAuthCode: String
)
