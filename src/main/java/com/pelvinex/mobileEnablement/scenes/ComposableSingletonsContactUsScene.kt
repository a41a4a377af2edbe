package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable

object ComposableSingletonsContactUsScene {
    /**
     * Fixed sample state, so the scene renders without live data.
     */
    internal val lambda1: @Composable () -> Unit = @Composable {
        contactUsSceneLambda2()
    }

    /**
     * Empty body: invoking it composes nothing.
     */
    internal val lambda2: @Composable () -> Unit = @Composable {
    }
}
