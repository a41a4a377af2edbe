package com.pelvinex.android.vdca.app.form

/** How a [Validation]'s message is shown. */
enum class MessageMode {
    ERROR,
    HINT
}
