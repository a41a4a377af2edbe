/*
 * Groups state code, country code and driver license number as non-null strings in a Serializable
 * value.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import java.io.Serializable

data class DriverLicense(val stateCode: String,
                         val countryCode : String,
                         val driverLicenseNumber : String
) : Serializable
