/*
 * Supplies a composable lambda that fills its parent with a box and draws an indeterminate white
 * circular progress indicator, 40 dp square, in the middle of that box.
 */
package com.pelvinex.android.vdca.app.spinner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Holds the spinner composable: a full-size box with a white
 * CircularProgressIndicator centered in it.
 */
object SpinnerComposables {

    // ---------- Spinner composable ----------

    val spinnerLambda: @Composable () -> Unit = {
        val spinnerSize = 40.dp

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The child's align(Alignment.Center) overrides the box's TopStart content alignment
            // for this indicator, so it sits at the center of the full-size box rather than its
            // top-left corner.
            CircularProgressIndicator(
                modifier = Modifier
                    .width(spinnerSize)
                    .height(spinnerSize)
                    .align(Alignment.Center),
                color = Color.White
            )
        }
    }
}
