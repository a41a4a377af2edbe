/*
 * Describes an error by type and correlation id; description defaults to empty.
 */
package com.pelvinex.android.vdca.app.events

data class VCVError(
    public val type: ErrorType,
    @JvmField public var correlationId: String,
    public val errorDescription: String = ""
)
