package com.pelvinex.loginUi

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import org.koin.core.KoinApplication

/**
 * Defaults to null, so reading it outside a provider yields null instead of throwing.
 */
val LocalKoinProvider: ProvidableCompositionLocal<KoinApplication?> = compositionLocalOf { null }
