package com.pelvinex.android.vmcp.mainmenu.views

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/*
    Wraps a Kotlin function as a LiveData `Observer`; two wrappers are equal
    when their wrapped functions are equal.
*/

internal class ObserverFunctionAdapter(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(t: Any?) = function(t)

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun equals(other: Any?) = when (other) {
        is Observer<*> -> {
            when (other) {
                is FunctionAdapter -> getFunctionDelegate() == other.getFunctionDelegate()
                else -> false
            }
        }
        else -> false
    }

    override fun getFunctionDelegate(): Function<*> = function
}
