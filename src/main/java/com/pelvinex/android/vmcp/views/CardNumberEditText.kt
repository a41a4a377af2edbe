/*
 * Card number field built on ValidatableEditText. It installs a ClipboardActionModeCallback, bound
 * to this field, for both the selection and the insertion action modes.
 */
package com.pelvinex.android.vmcp.views

import android.content.Context
import android.util.AttributeSet
import com.pelvinex.android.vdca.app.address.ClipboardActionModeCallback

/**
 * EditText for card number inputs.
 */
class CardNumberEditText(context: Context?, attrs: AttributeSet?) : ValidatableEditText(context, attrs) {
    init {
        customSelectionActionModeCallback = ClipboardActionModeCallback(this)
        customInsertionActionModeCallback = ClipboardActionModeCallback(this)
    }
}
