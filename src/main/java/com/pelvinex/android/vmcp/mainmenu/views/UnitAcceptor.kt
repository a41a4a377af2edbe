/*
 * A Unit callback that does nothing, shared as a single instance exposed to Java as a static
 * field.
 */
package com.pelvinex.android.vmcp.mainmenu.views

internal class UnitAcceptor : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        // No-op
    }

    companion object {
        @JvmField
        val instance = UnitAcceptor()
    }
}
