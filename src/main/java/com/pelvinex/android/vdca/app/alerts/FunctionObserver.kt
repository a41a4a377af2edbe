/*
 * Adapts a one-argument Kotlin function into a lifecycle Observer, passing each changed value to
 * it; equality and hashing use the wrapped function.
 */
package com.pelvinex.android.vdca.app.alerts

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T>,
    FunctionAdapter {
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Two observers wrapping the same function are equal, so removeObserver works with a new
     * wrapper.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>
                && other is FunctionAdapter
                && this.getFunctionDelegate() == other.getFunctionDelegate())
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
