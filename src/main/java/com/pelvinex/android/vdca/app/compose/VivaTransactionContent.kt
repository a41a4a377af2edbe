/*
 * Renders the recognize part of a transaction state inside a horizontally padded column, or
 * nothing when the show flag is off. The class is called like a function: invoke runs
 * RenderContent, so callers pass all inputs to the constructor and call the instance during
 * composition. Scroll state and font family arrive in mutable holders, and the font is read from
 * its holder each time the content composes rather than when the object is built.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

internal class VivaTransactionContent(
    private val showContent: Boolean,
    private val uiState: VivaTransactionState,
    private val scrollState: MutableState<ScrollState>,
    private val fontFamily: Ref.ObjectRef<FontFamily>
) {

    @Composable
    operator fun invoke() {
        RenderContent()
    }

    /**
     * The opt-in is needed because the navigation-bar insets that ignore bar visibility are an
     * experimental layout API.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun RenderContent() {
        // Nothing is laid out unless the flag is set.
        if (!showContent) return
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The scroll-state holder itself, not its current value, is handed down; the child
            // fills the width and keeps clear of the navigation bar even while that bar is hidden.
            ConfirmContent(
                uiState.recognize,
                scrollState,
                fontFamily.element,
                Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.navigationBarsIgnoringVisibility)
            )
        }
    }
}
