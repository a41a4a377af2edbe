/*
 * A singleton callback taking an edit text and a focus flag; invoke passes both to onFocusChanged,
 * whose body is empty, so focus changes have no effect.
 */
package com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget

object BillingAddressLayoutLambda4: kotlin.jvm.functions.Function2<com.pelvinex.mobileEnablement.ui.textField.CoreEditText, kotlin.Boolean, kotlin.Unit> {
    override fun invoke(p1: com.pelvinex.mobileEnablement.ui.textField.CoreEditText, p2: kotlin.Boolean): kotlin.Unit {
        return onFocusChanged(p1, p2)
    }

    fun onFocusChanged(
        view: com.pelvinex.mobileEnablement.ui.textField.CoreEditText,
        isFocused: kotlin.Boolean
    ): Unit {
    }
}
