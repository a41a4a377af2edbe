/*
 * Wraps a VFAError in a CancellationException so it can travel as a cancellation.
 */
package com.pelvinex.android.vdca.app.fraudalertui

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import java.util.concurrent.CancellationException

/**
 * Data class equality compares only the wrapped error; no message or cause is set.
 */
data class VFAErrorException(val error: VFAError) : CancellationException()
