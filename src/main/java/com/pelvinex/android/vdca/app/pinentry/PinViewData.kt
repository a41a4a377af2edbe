/*
 * Mutable holder for PIN length bounds and the old, new and confirmation entries.
 */
package com.pelvinex.android.vdca.app.pinentry

data class PinViewData(
    var min: Int = 0,
    var max: Int = 0,
    var oldPin: String? = null,
    var newPin: String? = null,
    var confirmPin: String? = null
)
