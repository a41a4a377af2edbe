package com.pelvinex.loginUi.scenes.verify_identity

/**
 * Forwards a click on the privacy link.
 */
internal class PrivacyClickLambda(private val model: VerifyIdentityViewModel) : () -> Unit {
    override fun invoke() = model.termsAndConditionsDependency.onPrivacyClicked()
}
