/*
 * Builds an all-null Boolean array with one slot per flow, a new one on each invoke.
 */
package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow

internal class BooleanArrayFactory(
    private val flows: Array<Flow<Boolean>>
) : () -> Array<Boolean?> {
    override fun invoke() = createArray()
    private fun createArray(): Array<Boolean?> = arrayOfNulls<Boolean?>(flows.size)
}
