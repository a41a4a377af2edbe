/*
 * A singleton no-argument callback whose invoke forwards to onInvoke, which does nothing.
 */
package com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget

object BillingAddressLayoutLambda2: kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        return onInvoke()
    }

    fun onInvoke(): Unit {
    }
}
