/*
 * Holds a private step-up request id that equality still compares.
 */
package com.pelvinex.android.vdca.app.events

data class VCVStepUpResponse(private val stepUpRequestId: String)
