/*
 * Builds a full-width black Compose top bar; invoking an instance runs renderTopBar, which puts a
 * title between two icon buttons whose click handlers receive the NavController, or the Context
 * and label State, held by the class.
 */
package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.app.vbaagent.R

/**
 * Top bar of the digital receipt screen: a navigation button, the centred title and an action button.
 */
internal class TopBarContent(
    private val navController: NavController,
    private val labelState: State<String?>
) {
    /**
     * The operator form lets callers draw the bar as topBar() instead of calling renderTopBar.
     */
    @Composable
    operator fun invoke() {
        renderTopBar()
    }

    @Composable
    fun renderTopBar() {
        val spaceBetween = Arrangement.SpaceBetween
        val controller = navController
        val state = labelState
        // Background comes before the status-bar inset padding, so the black fills behind the
        // status bar while the buttons and title sit below it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black)
                .windowInsetsPadding(WindowInsets.statusBars),
            horizontalArrangement = spaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(onClick = NavigateUpLambda(controller), content = IconComposables.clearIcon)
            // Weight 1 gives the title all the width left by the two buttons, pinning them to the
            // edges and keeping the text centred between them.
            val modifier2 = Modifier
                .padding(start = 0.dp, top = 15.dp, end = 0.dp, bottom = 15.dp)
                .weight(1f)
            val s = stringResource(R.string.vfa_detail_digital_receipt)
            Text(text = s, modifier = modifier2, color = Color.White, textAlign = TextAlign.Center)
            val context = LocalContext.current
            // The State object is passed rather than its value, so this composable never reads it
            // and is not recomposed when the label changes.
            IconButton(onClick = SharePdfLambda(context, state), content = IconComposables.shareIcon)
        }
    }
}
