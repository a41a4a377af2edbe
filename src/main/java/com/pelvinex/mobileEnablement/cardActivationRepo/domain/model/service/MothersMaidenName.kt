/*
 * Wraps one maiden name string as a Serializable value.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import java.io.Serializable

data class MothersMaidenName(val mothersMaidenName: String) : Serializable
