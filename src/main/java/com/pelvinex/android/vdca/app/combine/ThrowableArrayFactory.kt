package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow

/**
 * Creates the array that holds one [Throwable] slot per [Flow].
 */
class ThrowableArrayFactory(private val flows: Array<out Flow<*>>) : () -> Array<Throwable?> {
    override fun invoke(): Array<Throwable?> = createThrowableArray()

    fun createThrowableArray(): Array<Throwable?> = arrayOfNulls<Throwable?>(flows.size)
}
