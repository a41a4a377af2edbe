/*
 * Pairs a PinRequestBody with an access token string; unlike most neighbouring models, it is not
 * Serializable.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

data class CreatePinRequest(val pinBody: PinRequestBody, val accessToken: String)
