/*
 * Reads a SavedStateHandle entry under key.toString(), returning defaultValue when it is absent or
 * null.
 */
package com.pelvinex.android.vdca.app.carddelete

import androidx.lifecycle.SavedStateHandle

object SavedStateValues {
    @JvmStatic
    fun <T> getValueOrDefault(savedStateHandle: SavedStateHandle, key: T, defaultValue: T): T =
        savedStateHandle.get<T>(key.toString()) ?: defaultValue
}
