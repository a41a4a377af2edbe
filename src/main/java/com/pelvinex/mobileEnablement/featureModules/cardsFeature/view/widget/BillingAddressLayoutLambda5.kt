/*
 * A singleton callback for a CoreEditText; invoke passes it to onTextChanged, whose body is empty,
 * so calling it only returns Unit.
 */
package com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget

object BillingAddressLayoutLambda5: kotlin.jvm.functions.Function1<com.pelvinex.mobileEnablement.ui.textField.CoreEditText, kotlin.Unit> {
    override fun invoke(p1: com.pelvinex.mobileEnablement.ui.textField.CoreEditText): kotlin.Unit {
        return onTextChanged(p1)
    }

    fun onTextChanged(view: com.pelvinex.mobileEnablement.ui.textField.CoreEditText): Unit {
    }
}
