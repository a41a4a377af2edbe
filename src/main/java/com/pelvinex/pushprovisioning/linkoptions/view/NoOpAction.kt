/*
 * A shared no-argument function object whose invocation does nothing.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
