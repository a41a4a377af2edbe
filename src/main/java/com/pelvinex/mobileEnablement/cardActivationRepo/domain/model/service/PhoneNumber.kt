/*
 * Pairs a phone number with its country code, both strings, in a Serializable value.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import java.io.Serializable

data class PhoneNumber(val phoneNumber: String, val countryCode: String) : Serializable
