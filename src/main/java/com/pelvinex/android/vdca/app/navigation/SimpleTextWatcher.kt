package com.pelvinex.android.vdca.app.navigation

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher that does nothing on each event, so a caller overrides only the events it needs.
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {}
}
