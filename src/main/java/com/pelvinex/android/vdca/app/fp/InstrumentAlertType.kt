package com.pelvinex.android.vdca.app.fp

/** The page of a card's consumer web site that [buildConsumerUrl] opens; [path] is appended to the site's URL. */
enum class InstrumentAlertType(val path: String) {
    MANAGE_ALERTS("alerts"),
    MANAGE_FUNDING("funding"),
    CHANGE_PROFILE("profile")
}
