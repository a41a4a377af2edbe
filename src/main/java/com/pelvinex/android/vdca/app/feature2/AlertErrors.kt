/*
 * Pairs an alert dialog use case with the VDCError2 it was chosen for, so both travel together.
 */
package com.pelvinex.android.vdca.app.feature2

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogBuilder.AlertDialogUseCase
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2

abstract class AlertErrors {
    data class AlertErrorType(val alertDialogUseCase: AlertDialogUseCase, val error: VDCError2)
}
