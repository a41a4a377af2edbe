package com.pelvinex.pushprovisioning.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The theme of the push-provisioning screens; [withPadding] adds the screens' outer margin. */
@Composable
fun ProvisioningTheme(withPadding: Boolean = true, content: @Composable () -> Unit) {
    MaterialTheme {
        if (withPadding) {
            Box(modifier = Modifier.padding(16.dp)) { content() }
        } else {
            content()
        }
    }
}

/** A full-screen progress indicator over a dimmed background. */
@Composable
fun VdcaProgressDialog(modifier: Modifier = Modifier) {
    Box(modifier = modifier.background(Color.Black.copy(alpha = 0.3f)), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
