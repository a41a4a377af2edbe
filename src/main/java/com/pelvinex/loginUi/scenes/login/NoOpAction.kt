/*
 * Stateless singleton action whose invocation does nothing and returns Unit.
 */
package com.pelvinex.loginUi.scenes.login

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
