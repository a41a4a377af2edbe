package com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.textField

import android.widget.TextView

/**
 * Return text size plus padding
 */
fun TextView.getTextSizePadded(): Int {
    val pad = 12.0f
    return (textSize + pad).toInt()
}
