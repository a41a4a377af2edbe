/*
 * Implementers supply a display label, an enabled flag and a Locale.
 */
package com.pelvinex.android.vdca.app.auth3

import java.util.Locale

interface Localized {
    val label: String
    val isEnabled: Boolean
    val locale: Locale
}
