package com.pelvinex.android.vdca.app.fraudreview

import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.mi.UiStateHolder
import com.pelvinex.android.vdca.app.result.AlertRepositoryAdapter
import com.pelvinex.android.vdca.app.result.ErrorDialogFactory
import com.pelvinex.android.vdca.app.viva.StartData

/**
 * View model of the "let's review" scene of the fraud review flow (see
 * [com.pelvinex.android.vdca.app.compose.LetsReviewSceneState]); built by the view model module.
 */
class FraudReviewViewModel(
    private val uiStateHolder: UiStateHolder,
    private val startData: StartData,
    private val alertRepositoryAdapter: AlertRepositoryAdapter,
    private val resultSender: ResultSender,
    private val errorDialogFactory: ErrorDialogFactory,
) : ViewModel()
