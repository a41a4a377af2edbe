/*
 * Builds a Context whose configuration uses the JVM default locale for both resource lookup and
 * layout direction, so text and layout follow it.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import java.util.Locale

object LocaleContextHelper {

    @JvmStatic
    fun createLocalizedContext(context: Context): Context {
        val configuration = context.resources.configuration
        val locale = Locale.getDefault()
        configuration.setLayoutDirection(locale)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
