/*
 * Handles a failed cards request by logging the error, calling the callback's onComplete, and then
 * showing a DEFAULT-type error dialog on the given activity.
 */
package com.pelvinex.android.vdca.app.cards

import android.app.Activity
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrumentData as CardsResponse
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger

/**
 * The result must be an ApiResult.ErrorResult. Any other subtype makes the first cast throw
 * ClassCastException before anything is logged.
 */
suspend fun handleCardsFailure(result: ApiResult<CardsResponse>, callback: Callback2<Class<out Activity?>>, activity: Activity) {
    HttpLogger.log("getCards failure: " + (result as ApiResult.ErrorResult).error)
    callback.onComplete()
    ErrorDialogs.show(activity, (result as ApiResult.ErrorResult).error, ErrorType.DEFAULT)
}
