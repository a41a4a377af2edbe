/*
 * Singleton no-argument callback that returns Unit and has no effect.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
