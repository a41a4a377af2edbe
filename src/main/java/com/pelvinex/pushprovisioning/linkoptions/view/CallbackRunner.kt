/*
 * Wraps a no-argument lambda; invoking this object runs that lambda once.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

internal class CallbackRunner(
    private val callback: () -> Unit
) : () -> Unit {

    override operator fun invoke() {
        callback()
    }
}
