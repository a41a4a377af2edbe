/*
 * Adapts any no-argument function into a callback that simply runs it.
 */
package com.pelvinex.loginUi.scenes.login

internal class ExecuteNavigationCallback(val exec: () -> Unit) : () -> Unit {
    override fun invoke() {
        exec()
    }
}
