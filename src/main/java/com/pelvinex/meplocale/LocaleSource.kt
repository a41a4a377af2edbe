package com.pelvinex.meplocale

import com.pelvinex.android.vdca.app.locale.SupportedLocale2
import java.util.Locale

/**
 * Read side of the app's locale settings: the locale in use and the locales the server supports.
 */
interface LocaleSource {
    fun getCurrentLocale(): Locale
    fun getSupportedLocales(): List<SupportedLocale2>
}
