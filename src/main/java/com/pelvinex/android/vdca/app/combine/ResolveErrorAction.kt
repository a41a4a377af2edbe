package com.pelvinex.android.vdca.app.combine

/**
 * Callback that clears the given [feeLayout] when invoked.
 */
internal class ResolveErrorAction(private val owner: feeLayout) : () -> Unit {
    override fun invoke() = stop()

    fun stop() {
        owner.clear()
    }
}
