/*
 * Singleton click handler; its invoke body is empty, so calling it does nothing.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

internal object Preview2RegisterAction : () -> Unit {
    override fun invoke() {
    }
}
