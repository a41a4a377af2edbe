package com.pelvinex.android.vdca.app.prefs

import com.pelvinex.android.vdca.app.state.AppState

/**
 * Values an earlier version of the app kept in its own preferences file; [legacyName] is the card
 * art address it stored for the always-on card ("" when none was stored).
 */
object LegacyPreferences {
    private const val FILE = "legacy_preferences"
    private const val KEY_NAME = "legacy_name"

    val legacyName: String?
        get() = PlainPreferences(AppState.appContext, FILE).getString(KEY_NAME) ?: ""
}
