package com.pelvinex.loginUi.scenes.sim.success

import com.pelvinex.loginUi.scenes.sim.SimScreenContract
import com.pelvinex.mobileEnablement.scenes.CardAddedSceneConfig
import kotlinx.coroutines.flow.Flow

/**
 * The success screen at the end of a SIM flow (an account registered or a card activated).
 */
interface SimSuccessContract {

    /** What the SIM flow achieved. */
    enum class SimSuccessType {
        ACTIVATE_CARD,
        REGISTER,
    }

    /** [onContinueClicked] runs when the user continues from the screen. */
    data class Args(
        val type: SimSuccessType,
        val onContinueClicked: () -> Unit,
    )

    interface ViewModel : SimScreenContract.ViewModel {
        val state: Flow<CardAddedSceneConfig>
    }
}
