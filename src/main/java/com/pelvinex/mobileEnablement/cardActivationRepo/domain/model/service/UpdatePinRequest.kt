/*
 * Pairs a PIN update body with the access token it is sent under.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

data class UpdatePinRequest(val pinUpdateRequestBody: PinUpdateRequestBody, val accessToken: String)
