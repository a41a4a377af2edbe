/*
 * Shows an error dialog for a failed call and passes a new ErrorCodeMapper as the dialog's
 * handler.
 */
package com.pelvinex.android.vdca.app.cards

import android.app.Activity
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.paymentinstrument2.ErrorCodeMapper
import java.lang.ref.WeakReference

/**
 * The activity comes from a weak reference, so get() may return null once it is collected. The
 * result must be an ErrorResult, or the cast throws.
 */
suspend fun showResultError(activity: WeakReference<Activity?>, result: ApiResult<Unit>, errorType: ErrorType) {
    ErrorDialogs.show(activity.get(), (result as ApiResult.ErrorResult).error, errorType, handler = ErrorCodeMapper())
}
