/*
 * Adapts a Kotlin function to an androidx lifecycle Observer: onChanged forwards each value to the
 * function, and equality and hashing use the wrapped function, so two wrappers of the same
 * function compare equal wherever observers are matched with equals.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) = function(t)

    /**
     * Only objects that are both Observer and FunctionAdapter can match; hashCode uses the same
     * delegate, so equal wrappers hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter)
            return false

        return getFunctionDelegate() == other.getFunctionDelegate()
    }
    override fun getFunctionDelegate(): Function<*> = function
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
