/*
 * Supplies a composable whose body emits nothing.
 */
package com.pelvinex.mobileEnablement.scenes

import androidx.compose.runtime.Composable

internal val contactUsSceneLambda1: @Composable () -> Unit = {}
