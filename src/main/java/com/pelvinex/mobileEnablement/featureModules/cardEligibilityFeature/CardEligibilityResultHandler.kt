package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import android.app.Activity
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import java.util.concurrent.CancellationException

/**
 * Hands the card the user entered back to the launcher of the eligibility feature and closes the
 * feature's screen.
 */
class CardEligibilityResultHandler(
    private val activity: Activity,
    private val result: ResultDeferred<CardEligibilityOutput>
) : CardEligibilityCallback {

    override fun report(title: String, data: String) {
        result.complete(CardEligibilityOutput(cardNumber = title, expiryDate = data))
        activity.finish()
    }

    override fun cancel(err: CancellationException) {
        result.cancel(err)
        activity.finish()
    }
}
