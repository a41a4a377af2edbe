package com.pelvinex.android.vdca.app.address

/**
 * Action that takes no input and does nothing.
 */
private object EmptyAction : () -> Unit {
    override fun invoke() {}
}
