package com.pelvinex.android.vdca.app.combine

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.get
import kotlinx.coroutines.flow.Flow

/**
 * A composable that shows the error message emitted by the flow as a global status message on screen
 *
 * @param error flow of the error state to display.
 * @param onMessage A lambda that is called with the error message each time one is shown.
 */
@Composable
fun showErrorMessage(
    error: Flow<ErrorState?>,
    onMessage: (String) -> Unit = {},
) {
    val state = error.collectAsState(null)
    val localContext = LocalContext.current
    state.value?.let {
        val activity = findActivity(localContext)
        onMessage(it.errorMessage.get())
        GlobalStatusMessageManager.displayGSMMessage(
            activity,
            GlobalStatusMessageType.ERROR,
            it.errorMessage.get(),
            it.errorTitle?.get(),
        )
        it.onShown()
    }
}

/**
 * A composable that used to show the loading indicator for a content
 *
 * @param loadingState the loading state; the loading layer is shown while it is loading.
 * @param showTransparent false by default and will show only an invisible layer that blocks touches,
 * true means will show a dimmed backdrop with a centered circular progress indicator
 * @param overlay The content displayed beneath the loading layer.
 */
@Composable
fun showLoadingOverlay(
    loadingState: LoadingState,
    showTransparent: Boolean = false,
    overlay: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        overlay()
        if (loadingState.isLoading) {
            if (showTransparent) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.visaColors.black.copy(alpha = 0.1f))
                        // Block events to prevent the content underneath from receiving them
                        .pointerInput(Unit) {},
                ) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .background(
                                color = MaterialTheme.visaColors.black.copy(alpha = 0.1f),
                                shape = RoundedCornerShape(16.dp),
                            )
                            .size(80.dp),
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = MaterialTheme.colors.primary,
                        )
                    }
                }
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        // Block events to prevent the content underneath from receiving them
                        .pointerInput(Unit) {},
                )
            }
        }
    }
}

/** Extension form of [showErrorMessage] the scenes call on their error flow. */
@Composable
@JvmName("showErrorMessageOf")
fun Flow<ErrorState?>.showErrorMessage() = showErrorMessage(this)

/** [showLoadingOverlay] for the scenes' boolean loading state. */
@Composable
@JvmName("showLoadingOverlayOf")
fun LoadingState2.showLoadingOverlay(
    showTransparent: Boolean = false,
    overlay: @Composable () -> Unit,
) = showLoadingOverlay(if (isLoading) LoadingState.BLOCKING else LoadingState.INITIAL, showTransparent, overlay)

