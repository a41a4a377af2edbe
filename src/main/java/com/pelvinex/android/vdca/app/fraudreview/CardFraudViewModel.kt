package com.pelvinex.android.vdca.app.fraudreview

import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.compose.WhereIsYourCardArgs
import com.pelvinex.android.vdca.app.compose.WhereIsYourCardState
import com.pelvinex.android.vdca.app.destinations2.RouteDestination
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ReviewMode
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.mi.UiStateHolder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

/**
 * View model of the "where is your card" scene of the fraud review flow (see
 * [com.pelvinex.android.vdca.app.compose.WhereIsYourCardState]); built by the view model module.
 */
class CardFraudViewModel(
    private val whereIsYourCardArgs: WhereIsYourCardArgs,
    private val uiStateHolder: UiStateHolder,
    private val resultSender: ResultSender,
) : ViewModel() {

    private val haveCard = MutableStateFlow(false)
    private val lostCard = MutableStateFlow(false)
    private val stolenCard = MutableStateFlow(false)

    /** Navigation the screen runs with its navigator (back). */
    val navigationEvents = createNavigatorFlow()

    /** The three answers (each its own checkbox); continue is enabled once one is checked. */
    val uiState: Flow<WhereIsYourCardState> =
        combine(haveCard, lostCard, stolenCard) { have, lost, stolen ->
            WhereIsYourCardState(
                title = StringValue(R.string.vfa_where_is_your_card_title),
                subtitle = StringValue(R.string.vfa_where_is_your_card_subtitle),
                existCheckbox = CheckboxUiState(have, StringValue(R.string.vfa_where_is_your_card_toggle_i_have),
                    onChanged = { haveCard.value = it }),
                lostCheckbox = CheckboxUiState(lost, StringValue(R.string.vfa_where_is_your_card_toggle_lost),
                    onChanged = { lostCard.value = it }),
                stolenCheckbox = CheckboxUiState(stolen, StringValue(R.string.vfa_where_is_your_card_toggle_stolen),
                    onChanged = { stolenCard.value = it }),
                continueButton = ButtonUiState(
                    StringValue(R.string.vfa_where_is_your_card_continue_button),
                    enabled = have || lost || stolen,
                    onClick = { onContinue(have, lost, stolen) },
                ),
                backButton = ButtonUiState(
                    StringValue(R.string.vfa_transaction_detail_bottomsheet_back_btn_accessibility),
                    iconResId = R.drawable.ic_viva_back,
                    onClick = { navigationEvents.setCallbackOnce { it.navigateUp() } },
                ),
            )
        }

    /** Keeps where the card is (the review reports it) and goes on to the review, once an answer is given. */
    private fun onContinue(have: Boolean, lost: Boolean, stolen: Boolean) {
        if (!(have || lost || stolen)) return
        uiStateHolder.modeState.value = if (stolen) ReviewMode.STOLEN else if (lost) ReviewMode.LOST else ReviewMode.WITH_USER
        navigationEvents.setCallbackOnce { if (whereIsYourCardArgs.isReview) it.navigateUp() else it.navigate(RouteDestination) }
    }
}
