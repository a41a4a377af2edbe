/*
 * Shared do-nothing callback; invoking it simply calls the empty execute.
 */
package com.pelvinex.android.vdca.app.activation3

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        /* no-op */
    }
}
