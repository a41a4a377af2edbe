/*
 * Immutable error value whose optional exception cause defaults to null when omitted.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFAError(val type: ErrorType,
                    val code: String,
                    val description: String,
                    val correlationId: String,
                    val exception: Throwable? = null)
