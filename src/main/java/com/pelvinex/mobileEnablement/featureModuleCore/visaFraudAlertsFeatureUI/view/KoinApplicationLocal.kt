package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

import org.koin.core.KoinApplication

/**
 * LocalCompositionProvider containing Koin Instance to retrieve with accessor
 */
private val localKoinApplication: ProvidableCompositionLocal<KoinApplication?> =
    compositionLocalOf { null }

/**
 * Accessor to LocalComposition Instance to be used inside composable
 * To retrieve this object use `getLocalKoinApplication().current`
 */
fun getLocalKoinApplication() = localKoinApplication
