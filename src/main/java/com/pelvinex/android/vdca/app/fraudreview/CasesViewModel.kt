package com.pelvinex.android.vdca.app.fraudreview

import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.compose.VivaCardBlockedSceneArgs
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.result.SceneResult
import com.pelvinex.android.vdca.app.viva.StartData

/**
 * Final (cases) scene of the fraud review flow.
 */
class CasesViewModel(
    private val startData: StartData,
    private val resultSender: ResultSender,
    private val vivaCardBlockedSceneArgs: VivaCardBlockedSceneArgs,
) : ViewModel() {

    /** Ends the flow with a result, which closes the flow's activity and returns to the app. */
    fun navigateHome() {
        resultSender.submit(SceneResult())
    }
}
