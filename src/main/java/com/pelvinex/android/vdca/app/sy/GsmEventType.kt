package com.pelvinex.android.vdca.app.sy

/** Kind of a global status message. */
enum class GsmEventType {
    SUCCESS,
    ERROR,
    INFORMATION
}
