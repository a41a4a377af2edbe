package com.pelvinex.android.vdca.app.menu

/** Analytics events of the buttons of the stop-payment confirmation. */
sealed class ProbeMode {
    sealed class Back : ProbeMode() {
        object Clicked : Back()
    }

    sealed class Confirm : ProbeMode() {
        object Clicked : Confirm()
    }
}
