/*
 * Builds a context whose configuration uses the JVM default locale for both text and layout
 * direction.
 */
package com.pelvinex.mepfeatureuibase

import android.content.Context
import java.util.Locale

fun Context.applyDefaultLocale(): Context {
    val config = resources.configuration
    val defaultLocale = Locale.getDefault()

    config.setLayoutDirection(defaultLocale)
    config.setLocale(defaultLocale)

    return createConfigurationContext(config)
}
