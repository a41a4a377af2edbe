/*
 * Draws a header with a back icon at the left edge and a title centered across the full width. The
 * state supplies the title, and a tap on the icon is handed to the view model's onBackPressed;
 * calling the instance like a function emits the composables.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.theme.visa_theme.visaTypography
import com.pelvinex.mobileEnablement.uiUtil.get

internal class SimWebViewScreenContent(
    private val state: SimWebViewContract.State,
    private val viewModel: SimWebViewViewModel,
) {

    /**
     * The opt-in is required because testTagsAsResourceId is experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    operator fun invoke() {
        // Box overlaps its children, so each can be aligned on its own.
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            IconButton(
                onClick = { viewModel.onBackPressed() },
                modifier = Modifier.align(Alignment.CenterStart)
                    .testTag("")
                    .semantics(mergeDescendants = false) {
                        // Publishes the test tag as a resource id, so UI automation outside
                        // Compose can find the button.
                        testTagsAsResourceId = true
                    },
            ) {
                // A null contentDescription gives accessibility services no label for the icon.
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = null,
                )
            }

            // The 48dp padding on both sides keeps the centered text clear of the back button
            // while the title stays centered on the whole width.
            Text(
                text = state.screenTitle.get(),
                style = MaterialTheme.visaTypography.buttonText,
                modifier = Modifier.align(Alignment.Center)
                    .fillMaxWidth()
                    .testTag("")
                    .semantics(mergeDescendants = false) {
                        testTagsAsResourceId = true
                    }
                    .padding(horizontal = 48.dp),
                textAlign = TextAlign.Center,
            )
        }
    }
}
