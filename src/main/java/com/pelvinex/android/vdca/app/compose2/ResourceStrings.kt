package com.pelvinex.android.vdca.app.compose2

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext as LocalAppContext

/**
 * Obtiene cadenas de recursos de Android desde composables.
 */
object ResourceStrings {

    @Composable
    @ReadOnlyComposable
    fun getStringResource(resId: Int): String {
        val resources = getResources2()
        return resources.getString(resId)
    }

    @Composable
    @ReadOnlyComposable
    private fun getResources2(): Resources {
        // La primera lectura del local descarta su valor; solo se usa la segunda.
        LocalAppContext.current
        val context = LocalAppContext.current
        return context.resources
    }
}
