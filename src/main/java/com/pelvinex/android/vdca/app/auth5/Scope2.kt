/*
 * Holds one scope string, which toString prints under the name Scope.
 */
package com.pelvinex.android.vdca.app.auth5

data class Scope2(
        val scope: String) {
    override fun toString(): String = "Scope(scope=$scope)"
}
