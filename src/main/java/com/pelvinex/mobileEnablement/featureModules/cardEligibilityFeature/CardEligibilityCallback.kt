/*
 * Contract for reporting a titled piece of string data, or cancelling with a CancellationException
 * that defaults to a new one.
 */
package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import java.util.concurrent.CancellationException

interface CardEligibilityCallback {
    fun report(title: String, data: String)
    fun cancel(err: CancellationException = CancellationException())
}
