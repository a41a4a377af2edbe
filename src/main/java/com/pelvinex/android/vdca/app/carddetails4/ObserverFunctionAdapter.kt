/*
 * Wraps a Kotlin function so it can be passed where a LiveData Observer is expected, and onChanged
 * forwards each value to that function. Adapters that wrap the same function compare equal and
 * hash alike, and so does any Observer that is also a FunctionAdapter.
 */
package com.pelvinex.android.vdca.app.carddetails4

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<@ParameterName(name = "t") Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter)
            return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
