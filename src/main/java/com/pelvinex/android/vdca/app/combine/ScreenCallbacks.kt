package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * An input of a screen as [CardValidator] combines it: its value, whether it is valid, and its last error.
 */
interface ScreenCallbacks<T> {
    fun valueFlow(): Flow<T>

    fun validFlow(): Flow<Boolean>

    /** The input's last error, or null; emitting null clears it. */
    fun errorThrowable(): MutableSharedFlow<Throwable?>
}
