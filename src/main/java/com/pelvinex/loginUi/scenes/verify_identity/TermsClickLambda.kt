package com.pelvinex.loginUi.scenes.verify_identity

/**
 * Forwards a click on the terms and conditions link.
 */
internal class TermsClickLambda(private val model: VerifyIdentityViewModel) : () -> Unit {
    override fun invoke() = model.termsAndConditionsDependency.onTaCClicked()
}
