/*
 * Holds a single composable lambda whose body is empty and draws nothing.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable

object ComposableSingletonsAppInfoScene {
    internal val lambda_1: @Composable () -> Unit = {
    }
}
