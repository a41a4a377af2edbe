package com.pelvinex.android.vdca.app.events

/** Events of the SIM app sent to the event-logging service; [event] is the name sent. */
enum class SimEvent(val event: String) {
    /** A sign-in with a user of the old tenancy. */
    SIM_LOGIN_OLDTENANCY("SIM_LOGIN_OLDTENANCY")
}
