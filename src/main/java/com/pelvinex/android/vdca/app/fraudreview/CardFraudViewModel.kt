package com.pelvinex.android.vdca.app.fraudreview

import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.compose.WhereIsYourCardArgs
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.mi.UiStateHolder

/**
 * View model of the "where is your card" scene of the fraud review flow (see
 * [com.pelvinex.android.vdca.app.compose.WhereIsYourCardState]); built by the view model module.
 */
class CardFraudViewModel(
    private val whereIsYourCardArgs: WhereIsYourCardArgs,
    private val uiStateHolder: UiStateHolder,
    private val resultSender: ResultSender,
) : ViewModel()
