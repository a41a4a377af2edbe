/*
 * Submits a card number for verification by wrapping it in a VerifyCardRequest and forwarding it
 * to CardActivationService, returning the service's ApiResult as is.
 */
package com.pelvinex.android.vdca.app.activation.impl

import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.io.VerifyCardApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.VerifyCardRequest

class VerifyCardApiImpl(
    private val service: CardActivationService,
) : VerifyCardApi {
    /**
     * No format or length check is made on cardNumber here.
     */
    override suspend fun verifyCard(cardNumber: String): ApiResult<Unit> {
        val request = VerifyCardRequest(
            cardNumber = cardNumber,
        )

        return service.verifyCard(request)
    }
}
