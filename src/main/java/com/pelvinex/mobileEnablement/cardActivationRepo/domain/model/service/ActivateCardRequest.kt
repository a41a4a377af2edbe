/*
 * Card activation data: account number, expiry and CVV are required strings, while each identity
 * proof, from phone number to mother's maiden name, is optional and defaults to null.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

data class ActivateCardRequest(
    val accountNumber: String,
    val expirationMonth: String,
    val expirationYear: String,
    val cvv: String,
    val phoneNumber: PhoneNumber? = null,
    val socialSecurity: SocialSecurity? = null,
    val driverLicense: DriverLicense? = null,
    val birthDate: BirthDate? = null,
    val mothersMaidenName: MothersMaidenName? = null,
)
