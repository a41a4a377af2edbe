/*
 * Backs the card activation flow: each of six service calls (authentication question, card
 * activation, card verification, access token, PIN creation and PIN update) is passed to its own
 * injected SuspendFetcher on the IO dispatcher, and that fetcher's ApiResult is returned
 * unchanged. Card details entered during activation are kept in an ActivatedCardStore, and the two
 * setters later change flags on the stored detail object. Activation status is read from an
 * optional SecureStore.
 */
package com.pelvinex.android.vdca.app.activation2

import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth6.SecureStore
import com.pelvinex.android.vdca.app.activation4.ActivatedCardStore
import com.pelvinex.android.vdca.app.fetch.SuspendFetcher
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CardActivationRepository(
    private val cardDetailStore: ActivatedCardStore,
    private val authQuestionService: SuspendFetcher<AuthenticationQuestionRequest, AuthenticationQuestionResponse>,
    private val activateCardService: SuspendFetcher<ActivateCardRequest, ActivationCardResponse>,
    private val verifyCardService: SuspendFetcher<VerifyCardRequest, Unit>,
    private val accessTokenService: SuspendFetcher<AccessTokenRequest, UserAuthenticatedDetails>,
    private val createPinService: SuspendFetcher<CreatePinRequest, Unit>,
    private val updatePinService: SuspendFetcher<UpdatePinRequest, Unit>,
    private val pinStatusSource: SecureStore?
) : CardActivationService {
    override suspend fun fetchAuthenticationQuestion(request: AuthenticationQuestionRequest): ApiResult<AuthenticationQuestionResponse> =
        withContext(Dispatchers.IO) {
            authQuestionService.fetch(request)
        }

    override fun storeCardDetails(pan: String, cvv: String, expDate: String) {
        // A new detail object replaces the previous one, so flags set on an earlier card through
        // setCardActivated or setCardVerified are not carried over.
        cardDetailStore.activatedCardDetail = ActivatedCardDetail(pan, cvv, expDate)
    }

    override fun setCardActivated(activated: Boolean) {
        // This changes the detail object the store currently holds, normally the one set by
        // storeCardDetails; the passed value is written into isPinSet.
        cardDetailStore.activatedCardDetail.isPinSet = activated
    }

    override fun setCardVerified(verified: Boolean) {
        // This also changes the stored detail object in place, writing the passed value into
        // hasPin.
        cardDetailStore.activatedCardDetail.hasPin = verified
    }

    override fun getActivatedCardDetail(): ActivatedCardDetail = cardDetailStore.activatedCardDetail

    override suspend fun activateCard(request: ActivateCardRequest): ApiResult<ActivationCardResponse> =
        withContext(Dispatchers.IO) {
            activateCardService.fetch(request)
        }

    override suspend fun verifyCard(request: VerifyCardRequest): ApiResult<Unit> =
        withContext(Dispatchers.IO) {
            verifyCardService.fetch(request)
        }

    override suspend fun requestAccessToken(request: AccessTokenRequest): ApiResult<UserAuthenticatedDetails> =
        withContext(Dispatchers.IO) {
            accessTokenService.fetch(request)
        }

    override suspend fun isActivated(): Boolean = withContext(Dispatchers.IO) {
        // With no SecureStore injected, this returns false without any lookup; otherwise the
        // result of isReady decides.
        pinStatusSource?.isReady() ?: false
    }

    override suspend fun createPin(request: CreatePinRequest): ApiResult<Unit> =
        withContext(Dispatchers.IO) {
            // This follows the same pattern as the other service calls: the request goes to its
            // own fetcher on the IO dispatcher.
            createPinService.fetch(request)
        }

    override suspend fun updatePin(request: UpdatePinRequest): ApiResult<Unit> =
        withContext(Dispatchers.IO) {
            updatePinService.fetch(request)
        }
}
