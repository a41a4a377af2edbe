/*
 * Extension lookups that fetch a screen, a label title or a field by name and throw a
 * RuntimeException naming the key when it is absent.
 */
package com.pelvinex.android.vdca.app.auth3

import com.pelvinex.android.vdca.app.form.BffConfig
import com.pelvinex.android.vdca.app.form.Field2
import com.pelvinex.android.vdca.app.form.Screen

fun BffConfig.findScreen(name: String): Screen {
    return screens[name] ?: throw RuntimeException("No screen found $name")
}

/**
 * Throws when labels is null, when the key is missing, or when that label's title is null.
 */
fun Screen.findLabelTitle(name: String): String {
    return labels?.get(name)?.title ?: throw RuntimeException("No label found $name")
}

fun Screen.findField(name: String): Field2 {
    return fields?.get(name) ?: throw RuntimeException("No field found $name")
}
