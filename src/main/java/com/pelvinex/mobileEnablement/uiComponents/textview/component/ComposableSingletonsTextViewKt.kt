package com.pelvinex.mobileEnablement.uiComponents.textview.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * lambda2 and lambda4 call lambda1 and lambda3 rather than copying their content. Editing a
 * sample's text or modifier therefore changes both the bare version and the surface-wrapped
 * version.
 */
object ComposableSingletonsTextViewKt {

    // Sample content for NormalTextView.
    internal val lambda1: @Composable () -> Unit = {
        NormalTextView(
            "Sign In",
            Modifier.fillMaxWidth()
        )
    }

    // Wraps the NormalTextView sample in a background-colored surface.
    internal val lambda2: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colors.background
        ) { lambda1() }
    }

    // Sample content for NormalBoldTextView.
    internal val lambda3: @Composable () -> Unit = {
        NormalBoldTextView(
            "Use your website username and password.",
            Modifier.fillMaxWidth(),
        )
    }

    // Wraps the NormalBoldTextView sample in a background-colored surface.
    internal val lambda4: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colors.background
        ) { lambda3() }
    }
}
