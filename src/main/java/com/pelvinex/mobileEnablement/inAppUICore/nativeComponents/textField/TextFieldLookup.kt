/*
 * Declares key lookups: a nullable string, or an index with a default.
 */
package com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.textField

internal interface TextFieldLookup {
    fun findValue(key: String): String?

    fun findIndex(key: String, defaultValue: Int): Int
}
