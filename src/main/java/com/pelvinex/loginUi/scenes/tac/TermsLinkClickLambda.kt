package com.pelvinex.loginUi.scenes.tac

import com.pelvinex.loginUi.analytics.screen.LoginTaCScreenEvent

/**
 * Handles click on the terms and privacy policy link.
 */
internal class TermsLinkClickLambda(
    private val viewModel: TacViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.eventProcessor.processEvent(
            LoginTaCScreenEvent.LinkClick.TermsPrivacy,
        )
        viewModel.termsAndConditionsDependency.onTaCClicked()
    }
}
