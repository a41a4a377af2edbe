/*
 * Wraps a plain function as a LiveData Observer and forwards each value to it. Equality and hash
 * code follow the wrapped function, so two adapters over the same function instance count as one
 * observer.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return this.functionDelegate == (other as FunctionAdapter).functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return (this.functionDelegate as Any).hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
