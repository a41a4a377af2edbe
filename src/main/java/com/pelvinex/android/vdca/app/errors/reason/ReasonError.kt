/*
 * Holds an optional reason string, which is null when none is given.
 */
package com.pelvinex.android.vdca.app.errors.reason

data class ReasonError(val reason :String? = null)
