/*
 * Declares a Compose local for a KoinApplication that defaults to null when none is provided.
 */
package com.pelvinex.enrollUi

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import org.koin.core.KoinApplication

val localKoinApplication: ProvidableCompositionLocal<KoinApplication?> =
    compositionLocalOf(defaultFactory = DefaultKoinProvider)
