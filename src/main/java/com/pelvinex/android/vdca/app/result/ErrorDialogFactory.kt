/*
 * Declares the contract that turns a failure and optional case number and title into the data an
 * error dialog shows.
 */
package com.pelvinex.android.vdca.app.result

import com.pelvinex.android.vdca.app.mj.ErrorDataModel

interface ErrorDialogFactory {
    fun mapError(
        error: Throwable,
        caseNumber: String?,
        caseTitle: String?,
        review: ((caseTitle: String) -> Unit)?
    ): ErrorDataModel
}
