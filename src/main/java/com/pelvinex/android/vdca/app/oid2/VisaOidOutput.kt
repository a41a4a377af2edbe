/*
 * Carries only a Unit value, so an instance signals completion without data.
 */
package com.pelvinex.android.vdca.app.oid2

data class VisaOidOutput(val success: Unit)
