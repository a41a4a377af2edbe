package com.pelvinex.android.vdca.app.callback

/**
 * How a token-management action ended, as handed back to the screen that started it
 * (see dialog.ResultCollector).
 */
interface Callback {
    enum class Outcome { SUCCESS, ERROR }
}
