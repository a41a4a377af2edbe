package com.pelvinex.android.vdca.app.sheet

// Action that does nothing
object MeEmptyAction7 : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}
