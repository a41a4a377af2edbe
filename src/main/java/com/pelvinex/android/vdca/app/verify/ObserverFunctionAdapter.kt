/*
 * Wraps a function as a LiveData Observer. equals and hashCode follow the wrapped function, so two
 * adapters around the same function count as equal. This equality also holds against any other
 * Observer that is a FunctionAdapter.
 */
package com.pelvinex.android.vdca.app.verify

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter(private val function: (Any?) -> Unit)
    : Observer<Any?>, FunctionAdapter {
    override fun onChanged(input: Any?) {
        function.invoke(input)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }
}
