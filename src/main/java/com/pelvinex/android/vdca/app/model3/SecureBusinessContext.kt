/*
 * Holds an optional context string, null by default, and gets value equality from being a data
 * class.
 */
package com.pelvinex.android.vdca.app.model3

data class SecureBusinessContext(val context: String? = null)
