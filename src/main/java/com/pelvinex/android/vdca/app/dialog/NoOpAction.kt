/*
 * A single shared function object that does nothing, for required callbacks.
 */
package com.pelvinex.android.vdca.app.dialog

internal object NoOpAction : () -> Unit {

    override fun invoke() {
        // No-op
    }
}
