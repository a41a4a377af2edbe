package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow

/**
 * Creates the array that holds one [Throwable] slot per [Flow].
 */
class ThrowableArrayFactory(private val flowCount: Array<Flow<*>>) {
    fun createThrowableArray(): Array<Throwable?> = arrayOfNulls<Throwable?>(flowCount.size)
}
