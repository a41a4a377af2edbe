package com.pelvinex.android.vdca.app.network.dto

/**
 * Error body a transaction service answers with; [reason] names why the call failed.
 */
data class ErrorBody(val reason: String? = null)
