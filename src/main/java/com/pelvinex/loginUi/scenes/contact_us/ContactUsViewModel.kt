/*
 * Holds the contact-us screen state and turns button clicks and back presses into navigation
 * callbacks posted on the navigator flow. The screen later applies those callbacks to a
 * DestinationsNavigator. The state is fixed at construction and never replaced.
 */
package com.pelvinex.loginUi.scenes.contact_us

import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency
import com.pelvinex.loginUi.scenes.destinations.AppInfoScreenDestination
import com.pelvinex.loginUi.scenes.destinations.WebViewScreenDestination
import com.pelvinex.mobileEnablement.scenes.ContactUsSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.MutableStateFlow

internal class ContactUsViewModel(
    private val urlsDependency: LoginUrlsDependency
) : ViewModel(), ContactUsContract.ViewModel {
    /**
     * All three actions post through this flow via setCallbackOnce.
     */
    override val navigator = createNavigatorFlow()

    /**
     * Labels are string resource ids wrapped in StringValue, so text is resolved on the UI side.
     */
    override val state = MutableStateFlow(
        ContactUsSceneConfig(
            contactInfoButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_contact_info),
                onClick = {
                    navigator.setCallbackOnce {
                        // getContactUsUrl is called only when this navigation callback runs, not
                        // when the view model is built.
                        it.navigate(
                            WebViewScreenDestination(
                                urlsDependency.getContactUsUrl(),
                                R.string.mep_signin_mep_contact_us
                            )
                        )
                    }
                }
            ),
            appInfoButton = ButtonUiState(
                label = StringValue(R.string.mep_signin_mep_title_appinfo),
                onClick = {
                    navigator.setCallbackOnce {
                        it.navigate(AppInfoScreenDestination())
                    }
                }
            )
        )
    )

    /**
     * back handler.
     */
    override fun onBackClicked() {
        navigator.setCallbackOnce {
            // Back leaves this screen by popping the back stack, not by navigating to a
            // destination.
            it.popBackStack()
        }
    }
}
