/*
 * Pairs the dialog use case to show with the card-on-file error it reports.
 */
package com.pelvinex.android.vdca.app.lookup

import com.pelvinex.mobileEnablement.cardonfile.model.VCFError

sealed class AlertErrors {
    data class AlertErrorType(
        val alertDialogUseCase: ErrorDialogBuilder.AlertDialogUseCase,
        val error: VCFError
    )
}
