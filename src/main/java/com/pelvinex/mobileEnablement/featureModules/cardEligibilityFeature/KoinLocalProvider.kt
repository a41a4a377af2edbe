package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import org.koin.core.KoinApplication

// Koin application for the current composition; null until one is provided.
val koinLocal: ProvidableCompositionLocal<KoinApplication?> = compositionLocalOf { null }
