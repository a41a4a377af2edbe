package com.pelvinex.android.vdca.app.managecard

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.pelvinex.android.vdca.app.callback.Callback
import com.pelvinex.android.vdca.app.dialog.ActivityResultHelper
import com.pelvinex.android.vdca.app.dialog.ResultCollector
import com.pelvinex.android.vdca.app.tokencard.CardStatusViewModel

/**
 * Manage-card screen: shows the card state once it is loaded, below it the reason page of a chosen action, and hands
 * every action result to dialog.ResultCollector, which reports it through [callback] or back to the calling activity.
 */
@Composable
fun ManageCardScreen(
    viewModel: CardStatusViewModel,
    callback: (Callback.Outcome, String) -> Unit
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel) {
        viewModel.getDialogStateFlow().collect(ResultCollector(context, context as Activity, callback, viewModel))
    }
    val cardState by viewModel.getCardStateFlow().collectAsState()
    val pageState by viewModel.getPageStateFlow().collectAsState()
    Column {
        (cardState as? ActionItem.Text)?.let { ActivityResultHelper.showCardDetails(it.text, viewModel) }
        (pageState as? Outcome.Success)?.let { ActivityResultHelper.showReasons(it.value, viewModel) }
    }
}
