/*
 * Holds the PIN length limits and the names of question types, and is Serializable.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import java.io.Serializable

/**
 * Both length limits default to null and question types default to an empty list.
 */
data class AuthenticationQuestionResponse(val cardPinMaxLength: Int? = null,
                                          val cardPinMinLength : Int? = null,
                                          val questionTypes : List<String> = emptyList()) : Serializable
