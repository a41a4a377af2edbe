package com.pelvinex.android.vdca.app.text

/**
 * Transforms a string value into another string.
 */
interface StringTransformer {
    fun transform(value: String): String?
}
