/*
 * Serializable holder for an SSN and a last-four-only flag string.
 */
package com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service

import java.io.Serializable

data class SocialSecurity (val ssn: String, val isLastFourOnly: String): Serializable
