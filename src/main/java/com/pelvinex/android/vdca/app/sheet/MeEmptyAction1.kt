package com.pelvinex.android.vdca.app.sheet

// Action that does nothing
object MeEmptyAction1 : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}
