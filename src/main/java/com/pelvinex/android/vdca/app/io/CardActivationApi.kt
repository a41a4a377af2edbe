package com.pelvinex.android.vdca.app.io

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.ActivationCardResponse
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.BirthDate
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.DriverLicense
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.MothersMaidenName
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.PhoneNumber
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.SocialSecurity

interface CardActivationApi {
    /**
     * Takes the raw card fields plus five identity objects in one call; an identity object the user
     * did not enter is null.
     */
    suspend fun activateCard(
        cardNumber: String,
        expiry: String,
        cvv: String,
        phoneNumber: PhoneNumber?,
        socialSecurity: SocialSecurity?,
        driverLicense: DriverLicense?,
        birthDate: BirthDate?,
        mothersMaidenName: MothersMaidenName?
    ): ApiResult<ActivationCardResponse>
}
