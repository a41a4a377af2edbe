package com.pelvinex.android.vdca.app.sheet

// Action that does nothing
object MeEmptyAction9 : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}
