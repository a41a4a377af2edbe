package com.pelvinex.android.vdca.app.combine

/**
 * Callback that clears the given [ScreenOperationsState] when invoked.
 */
internal class ResolveErrorAction(private val owner: ScreenOperationsState) : () -> Unit {
    override fun invoke() = stop()

    fun stop() {
        owner.clear()
    }
}
