/*
 * Wraps one birth date string as a Serializable value.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import java.io.Serializable

data class BirthDate(val birthDate: String) : Serializable
