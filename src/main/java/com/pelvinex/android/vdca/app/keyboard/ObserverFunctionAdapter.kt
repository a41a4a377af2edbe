/*
 * Wraps a lambda as a lifecycle Observer whose equality and hash follow the wrapped function, so
 * two adapters around the same lambda compare equal, for example when an observer is removed.
 */
package com.pelvinex.android.vdca.app.keyboard

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun hashCode(): Int = function.hashCode()

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
                function == other.functionDelegate

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value)
}
