/*
 * Builds the success screen shown at the end of a SIM flow and handles its single button. The
 * screen config is created once, when the view model is constructed, and `args.type` picks the
 * title and subtitle. The button's click runs `onContinueClicked`, which does three steps in order
 * inside one coroutine: it disables biometrics, records a click event, and then hands control back
 * through `args.onContinueClicked`.
 */
package com.pelvinex.loginUi.scenes.sim.success

import androidx.lifecycle.viewModelScope
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.scenes.sim.SimScreenViewModel
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.mobileEnablement.scenes.CardAddedSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.ImageState
import com.pelvinex.mobileEnablement.uiUtil.ImageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import com.pelvinex.mobileEnablement.uiComponents.R as UiComponentsR

/**
 * The same `logoutUsecase` is both kept here and passed to the `SimScreenViewModel` base
 * constructor.
 */
class SimSuccessViewModel(
    private val args: SimSuccessContract.Args,
    private val eventProcessor: LoginEventProcessor,
    private val biometricDisableUsecase: BiometricDisableUsecase,
    private val logoutUsecase: LogoutUsecase
) : SimSuccessContract.ViewModel, SimScreenViewModel(logoutUsecase) {

    override val state = MutableStateFlow(
        CardAddedSceneConfig(
            cardImage = ImageState(
                ImageType.Resource(R.drawable.img_default_card_art),
                StringValue(UiComponentsR.string.content_description_card_art)
            ),
            title = StringValue(
                when (args.type) {
                    // Each `when` here is used as a value, so it must cover every
                    // `SimSuccessType`; a new type needs a branch in both the title and subtitle
                    // blocks.
                    SimSuccessContract.SimSuccessType.ACTIVATE_CARD -> R.string.mep_signin_mep_sim_activate_success_title
                    SimSuccessContract.SimSuccessType.REGISTER -> R.string.mep_signin_mep_sim_register_success_title
                }
            ),
            subtitle = StringValue(
                when (args.type) {
                    SimSuccessContract.SimSuccessType.ACTIVATE_CARD -> R.string.mep_signin_mep_sim_activate_success_subtitle
                    SimSuccessContract.SimSuccessType.REGISTER -> R.string.mep_signin_mep_sim_register_success_subtitle
                }
            ),
            button = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_si_bt_signin),
                contentDescription = StringValue(R.string.mep_signin_mep_si_bt_signin),
                onClick = ::onContinueClicked
            )
        )
    )

    fun onContinueClicked() {
        // The work is tied to `viewModelScope`, so the steps still pending stop if the view model
        // is cleared first.
        viewModelScope.launch {
            // The steps run one after another: if this call suspends, the event and the callback
            // wait for it, and if it throws, neither of them runs.
            biometricDisableUsecase()
            eventProcessor.processEvent(LoginScreenEvent.ButtonClick.SimSuccess(args.type))
            args.onContinueClicked()
        }
    }
}
