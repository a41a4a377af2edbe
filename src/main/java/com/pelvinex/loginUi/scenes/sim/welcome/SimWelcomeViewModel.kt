/*
 * Backs a welcome screen whose state holds a title, a subtitle and a sign-in button, built from
 * string resources. Tapping the button sends a welcome-success analytics event tagged with the
 * mode from the args, then calls the continue callback from the args. The logout use case is
 * passed on to the base view model.
 */
package com.pelvinex.loginUi.scenes.sim.welcome

import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.scenes.sim.SimScreenViewModel
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.mobileEnablement.scenes.WelcomeSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.MutableStateFlow

class SimWelcomeViewModel(
    private val args: SimWelcomeContract.Args,
    private val eventProcessor: LoginEventProcessor,
    private val logoutUsecase: LogoutUsecase,
) : SimScreenViewModel(logoutUsecase), SimWelcomeContract.ViewModel {

    /**
     * Nothing in this class changes the state after it is created. The button's onClick is a
     * reference to this instance's handler.
     */
    override val state = MutableStateFlow(
        WelcomeSceneConfig(
            title = StringValue(R.string.mep_signin_mep_forgot_username_welcome_title),
            subtitle = StringValue(R.string.mep_signin_mep_forgot_username_welcome_subtitle),
            button = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_si_bt_signin),
                onClick = ::onContinueClicked,
            ),
        )
    )

    private fun onContinueClicked() {
        // The event is sent before the callback runs, so it is recorded even if the callback
        // throws.
        eventProcessor.processEvent(LoginScreenEvent.ButtonClick.WelcomeSuccess(args.mode))
        args.onContinueClicked()
    }
}
