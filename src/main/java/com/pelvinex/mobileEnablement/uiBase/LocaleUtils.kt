/*
 * Returns a new context whose configuration uses the default locale for both language and layout
 * direction, starting from the given context's resource configuration.
 */
package com.pelvinex.mobileEnablement.uiBase

import android.content.Context
import java.util.Locale

object LocaleUtils {

    @JvmStatic
    fun createLocalizedContext(context: Context): Context {
        val configration = context.resources.configuration
        val locale = Locale.getDefault()
        configration.setLayoutDirection(locale)
        configration.setLocale(locale)
        val localizedContext = context.createConfigurationContext(configration)
        return localizedContext
    }

}
