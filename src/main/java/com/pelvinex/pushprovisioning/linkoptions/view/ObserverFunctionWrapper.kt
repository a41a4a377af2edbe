/*
 * Turns a lambda into an Observer that runs it for every changed value. Equality accepts any
 * Observer that is also a FunctionAdapter, so it can equal an ObserverFunctionAdapter that wraps
 * the same lambda.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionWrapper<T>(private val f: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = f

    override fun onChanged(value: T) {
        f(value)
    }

    // Two wrappers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
