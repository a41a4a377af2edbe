package com.pelvinex.android.vdca.app.quicksettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.showErrorMessage
import com.pelvinex.android.vdca.app.combine.showLoadingOverlay

/**
 * A screen's content under the state of its view model: the model's errors as status messages and,
 * while it loads, the blocking loading layer over [content].
 */
@Composable
fun <T> BaseScreenContent(model: T, content: @Composable () -> Unit) where T : ErrorStateProvider, T : LoadingStateProvider {
    model.errorState.showErrorMessage()
    val loading by model.loadingState.collectAsState(initial = LoadingState2(false))
    loading.showLoadingOverlay(true, content)
}
