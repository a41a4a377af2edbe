/*
 * StatusScreen collects a ScreenModel's view states and messages as Compose state and passes them,
 * together with a reference to the model's refresh function, into a MergeLceState for StatusPanel.
 * StatusPanel draws the caller's content inside a full-size Box. When loading is BLOCKING, it
 * places an empty full-screen layer on top of that content. When the state carries an error, it
 * shows the error as a global error message and then calls the state's onErrorShowed callback.
 */
package com.pelvinex.android.vdca.app.quicksettings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import com.pelvinex.android.vdca.app.combine.LoadingState
import com.pelvinex.android.vdca.app.combine.ScreenModel
import com.pelvinex.android.vdca.app.combine.findActivity
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Collects the loading state and message of [model] and shows [content] in a [StatusPanel].
 */
@Composable
fun StatusScreen(
    model: ScreenModel,
    content: @Composable () -> Unit,
) {
    // Both flows are collected with null as the starting value, so the first composition builds
    // MergeLceState from null values until each flow emits.
    StatusPanel(
        state = MergeLceState(
            model.viewStates.collectAsState(null).value,
            model.messages.collectAsState(null).value,
            model::refresh,
        ),
        content = content,
    )
}

/**
 * Shows [content] full screen, covers it while loading is blocking and reports
 * an error as a global status message.
 */
@Composable
fun StatusPanel(
    state: MergeLceState,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // The overlay and effect come after content() so the overlay is drawn above it.
    Box(modifier = Modifier.fillMaxSize()) {
        content()
        // Only BLOCKING adds the layer, so INITIAL and any other loading value leave the content
        // uncovered.
        if (state.loading != LoadingState.INITIAL) {
            if (state.loading == LoadingState.BLOCKING) {
                // Full-screen layer placed over the content while loading blocks the screen
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {},
                )
            }
        }

        // Keying on the error and the callback restarts the effect only when either changes, so
        // recomposition with the same error does not show it again.
        LaunchedEffect(state.error, state.onErrorShowed) {
            val errorValue = state.error
            if (errorValue != null) {
                // If no activity is found, no message is shown, but onErrorShowed is still invoked
                // below.
                findActivity(context)?.let {
                    GlobalStatusMessageManager.displayGSMMessage(
                        it,
                        GlobalStatusMessageType.ERROR,
                        errorValue.get(context),
                    )
                }
                state.onErrorShowed.invoke()
            }
        }
    }
}
