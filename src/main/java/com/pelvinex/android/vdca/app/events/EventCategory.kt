package com.pelvinex.android.vdca.app.events

/** Categories of the events the pay-in-store repository tracks. */
object EventCategory {
    const val PROVISION = "PROVISION"
}
