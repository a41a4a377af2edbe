package com.pelvinex.loginUi.scenes.sim.welcome

import com.pelvinex.loginUi.scenes.sim.SimScreenContract
import com.pelvinex.mobileEnablement.scenes.WelcomeSceneConfig
import kotlinx.coroutines.flow.Flow

/**
 * The welcome screen at the end of a SIM flow (for example after recovering a password).
 */
interface SimWelcomeContract {

    /** Which SIM flow led here. */
    enum class Mode {
        FORGOT_PASSWORD,
    }

    /** [onContinueClicked] runs when the user continues from the screen. */
    data class Args(
        val mode: Mode,
        val onContinueClicked: () -> Unit,
    )

    interface ViewModel : SimScreenContract.ViewModel {
        val state: Flow<WelcomeSceneConfig>
    }
}
