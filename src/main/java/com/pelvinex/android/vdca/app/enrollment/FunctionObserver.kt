/*
 * Adapts a Kotlin function to a LiveData Observer and passes each observed value to it. Hash and
 * equality follow the wrapped function, so two wrappers of the same function instance count as one
 * observer.
 */
package com.pelvinex.android.vdca.app.enrollment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/*
 * Observer that delegates each observed value to the given function.
 *
 * @param function      inplace function.
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(o: T) {
        this.function.invoke(o)
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter
                && getFunctionDelegate() == other.getFunctionDelegate()
    }

}
