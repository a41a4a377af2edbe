/*
 * Environment case carrying a name and base URL, printed with a CUSTOM label.
 */
package com.pelvinex.android.vdca.app.lookup2

data class CustomEnvironment(val name: String, val baseUrl: String) : Environment() {
    override fun toString(): String = "CUSTOM(name=$name, baseUrl=$baseUrl)"
}
