package com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.textField

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.doOnTextChanged
import com.google.android.material.textfield.TextInputEditText

/**
 * Text field of the in-app UI kit. Its errors go to the listener set with [setOnError] (the enclosing
 * [VDETextInputLayout] shows them under the field).
 */
open class VDEEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : TextInputEditText(context, attrs, defStyleAttr) {

    private var errorListener: (String?) -> Unit = {}

    /** Shows an error text for this field; a null or blank text shows none. */
    val onError: (String?) -> Unit
        get() = errorListener

    fun setOnError(listener: (String?) -> Unit) {
        errorListener = listener
    }

    /** Calls [action] with the field's text after each change. */
    fun setOnTextChanged(action: (CharSequence?) -> Unit) {
        doOnTextChanged { text, _, _, _ -> action(text) }
    }
}
