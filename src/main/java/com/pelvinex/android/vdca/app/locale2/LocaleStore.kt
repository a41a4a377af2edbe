/*
 * LocaleStore is an in-memory LocaleRepository holding a current locale, a list of supported
 * locales and a map of per-key locale overrides. Values are plain fields, so setters replace them
 * and getters return them as stored.
 */
package com.pelvinex.android.vdca.app.locale2

import com.pelvinex.android.vdca.app.locale.SupportedLocale2
import com.pelvinex.meplocale.LocaleRepository
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class LocaleStore : LocaleRepository {
    /**
     * putLocale overwrites any existing entry for the same key.
     */
    private val localeOverrides: MutableMap<String, Locale> = HashMap<String, Locale>()
    /**
     * English until setLocale is called.
     */
    private var locale: Locale = Locale.ENGLISH
    private var categories: List<SupportedLocale2> = ArrayList<SupportedLocale2>()

    override fun putLocale(key: String, value: Locale) {
        localeOverrides[key] = value
    }

    override fun getLocale(): Locale {
        return locale
    }

    override fun setLocale(locale: Locale) {
        this.locale = locale
    }

    /**
     * Keeps the list reference passed in, so getSupportedLocales returns that same list.
     */
    override fun setSupportedLocales(locales: List<SupportedLocale2>) {
        categories = locales
    }

    override fun getSupportedLocales(): List<SupportedLocale2> {
        return categories
    }
}
