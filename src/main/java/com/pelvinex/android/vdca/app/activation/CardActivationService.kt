/*
 * Declares the card activation contract: suspending calls that send a request model and return an
 * ApiResult, alongside plain calls that record or return card state without suspending. In the
 * code here, ActivationRequestBuilder sends activateCard through it. CardDetailsProvider writes
 * card number and expiry with storeCardDetails and reads them back with getActivatedCardDetail.
 * ActivationServiceAdapter answers session checks with isActivated.
 */
package com.pelvinex.android.vdca.app.activation

import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.inapp.ActivatedCardDetail
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AccessTokenRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.ActivateCardRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.ActivationCardResponse
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionResponse
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.CreatePinRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.UpdatePinRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.VerifyCardRequest

/**
 * Card activation requests and the stored card details.
 */
interface CardActivationService {

    /**
     * Returns ApiResult<Unit>, so success or failure is all the caller can read; createPin and
     * updatePin work the same way.
     */
    suspend fun verifyCard(request: VerifyCardRequest): ApiResult<Unit>

    suspend fun activateCard(request: ActivateCardRequest): ApiResult<ActivationCardResponse>

    suspend fun createPin(request: CreatePinRequest): ApiResult<Unit>

    suspend fun updatePin(request: UpdatePinRequest): ApiResult<Unit>

    suspend fun requestAccessToken(request: AccessTokenRequest): ApiResult<UserAuthenticatedDetails>

    suspend fun fetchAuthenticationQuestion(request: AuthenticationQuestionRequest): ApiResult<AuthenticationQuestionResponse>

    /**
     * Takes the expiry already split into month and year; CardDetailsProvider.saveCredentials does
     * that split before calling it.
     */
    fun storeCardDetails(cardNumber: String, expiryMonth: String, expiryYear: String)
    fun setCardVerified(isVerified: Boolean)
    fun setCardActivated(isActivated: Boolean)
    /**
     * CardDetailsProvider reads cardNumber, expireMonth and expireYear from the returned detail.
     */
    fun getActivatedCardDetail(): ActivatedCardDetail

    /**
     * Suspends, unlike the setters above; ActivationServiceAdapter returns its value unchanged as
     * the session-validity answer.
     */
    suspend fun isActivated(): Boolean

}
