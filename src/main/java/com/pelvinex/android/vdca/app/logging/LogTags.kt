package com.pelvinex.android.vdca.app.logging

/** The tag the pay-in-store replenishment work logs under. */
object LogTags {
    val tag: String = LogTags::class.java.simpleName
}
