package com.pelvinex.android.vdca.app.activation.impl

import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.io.CreatePinApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.CreatePinRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.PinRequestBody

class CreatePinApiImpl(
    private val service: CardActivationService,
) : CreatePinApi {

    override suspend fun createPin(
        userId: String,
        pin: String,
        confirmPin: String,
        accessToken: String,
    ): ApiResult<Unit> {
        // The body carries the PIN with the activated card's expiry, while the access token sits on the
        // request beside the body. No check here that pin equals confirmPin.
        val card = service.getActivatedCardDetail()
        val request = CreatePinRequest(
            pinBody = PinRequestBody(
                pin = pin,
                expirationMonth = card.expireMonth,
                expirationYear = card.expireYear,
            ),
            accessToken = accessToken,
        )

        return service.createPin(request)
    }
}
