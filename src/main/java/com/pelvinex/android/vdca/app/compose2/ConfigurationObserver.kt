package com.pelvinex.android.vdca.app.compose2

import android.content.res.Configuration

/**
 * Recibe un listener de cambios de configuración.
 */
object ConfigurationObserver {

    fun setConfigurationListener(listener: (Configuration) -> Unit) {
        // Sin efecto: el listener no se conserva ni se invoca.
    }

    fun observeConfiguration(listener: (Configuration) -> Unit) {
        setConfigurationListener(listener)
    }
}
