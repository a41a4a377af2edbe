package com.pelvinex.android.vdca.app.activation.impl

import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.io.UpdatePinApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.PinUpdateRequestBody
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.UpdatePinRequest

class UpdatePinApiImpl(
    private val service: CardActivationService,
) : UpdatePinApi {
    override suspend fun updatePin(
        userId: String,
        oldPin: String,
        newPin: String,
        confirmPin: String,
        accessToken: String,
    ): ApiResult<Unit> {
        // The body carries old and new PIN with the activated card's expiry, and the access token rides
        // outside the body. Old, new and confirm PINs are not compared here.
        val card = service.getActivatedCardDetail()
        val request = UpdatePinRequest(
            pinUpdateRequestBody = PinUpdateRequestBody(
                oldPin = oldPin,
                newPin = newPin,
                expirationMonth = card.expireMonth,
                expirationYear = card.expireYear,
            ),
            accessToken = accessToken,
        )

        return service.updatePin(request)
    }
}
