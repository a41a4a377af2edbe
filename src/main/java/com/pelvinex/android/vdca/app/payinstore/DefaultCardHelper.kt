package com.pelvinex.android.vdca.app.payinstore

import com.pelvinex.android.vdca.app.cache.SecureStore

/** Whether the user picked a default card for paying in store (the card id kept as SecureStore's legacy value). */
object DefaultCardHelper {
    @JvmStatic
    fun hasDefaultCard(): Boolean = !SecureStore.getLegacyValue().isNullOrEmpty()
}
