package com.pelvinex.meplocale

import com.pelvinex.android.vdca.app.locale.SupportedLocale2
import java.util.Locale

/**
 * Store of the app's locale settings: the locale in use, per-key overrides and the locales the
 * server supports.
 */
interface LocaleRepository {
    fun putLocale(key: String, value: Locale)
    fun getLocale(): Locale
    fun setLocale(locale: Locale)
    fun setSupportedLocales(locales: List<SupportedLocale2>)
    fun getSupportedLocales(): List<SupportedLocale2>
}
