/*
 * Forwards each invoke call directly to the wrapped no-argument lambda.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

internal class DelegatingCallbackRunner(
    private val callback: () -> Unit
) : () -> Unit {

    override operator fun invoke() {
        callback()
    }
}
