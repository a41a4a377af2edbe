package com.pelvinex.android.vdca.app.fraudreview

import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.compose.ResultState
import com.pelvinex.android.vdca.app.compose.VivaCardBlockedSceneArgs
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.result.SceneResult
import com.pelvinex.android.vdca.app.sheet.AnnotatedText
import com.pelvinex.android.vdca.app.viva.StartData
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * Final (cases) scene of the fraud review flow.
 */
class CasesViewModel(
    private val startData: StartData,
    private val resultSender: ResultSender,
    private val vivaCardBlockedSceneArgs: VivaCardBlockedSceneArgs,
) : ViewModel() {

    private val closeActions = MutableStateFlow<((Unit) -> Unit)?>(null)

    /** Asks the screen to close its activity. */
    val events: StateFlow<((Unit) -> Unit)?> get() = closeActions

    /** The result scene: the success page when every transaction was recognized, else the cases page. */
    val uiState: Flow<ResultState?>
        get() {
            val continueButton = ButtonUiState(StringValue(R.string.vfa_success_done_button), onClick = { navigateHome() })
            return flowOf(
                if (vivaCardBlockedSceneArgs.type == VivaCardBlockedSceneArgs.Type.SUCCESS) {
                    ResultState.Success(
                        icon = R.drawable.ic_viva_success_large,
                        title = StringValue(R.string.vfa_success_title),
                        subtitle = AnnotatedText(StringValue(R.string.vfa_success_subtitle), emptyList()),
                        continueButton = continueButton,
                    )
                } else {
                    ResultState.Cases(
                        title = StringValue(R.string.vfa_cases_title),
                        message = AnnotatedText(StringValue(R.string.vfa_cases_thanks_generic), emptyList()),
                        cases = null,
                        continueButton = continueButton,
                    )
                }
            )
        }

    /** Ends the flow with a result, which closes the flow's activity and returns to the app. */
    fun navigateHome() {
        resultSender.submit(SceneResult())
    }

    /** Back leaves the flow the same way as the continue button. */
    fun onBackPressed() {
        navigateHome()
        closeActions.setCallbackOnce { }
    }
}
