/*
 * A reusable no-op callback for any parameter that requires a () -> Unit.
 */
package com.pelvinex.android.vdca.app.dialog

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
