package com.pelvinex.mobileEnablement.cardactivationfeature

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * An instance of [Observer] interface that is based on lambda
 * @param L the type of the expected data
 */
internal class FunctionObserver<L>(private val function: (L) -> Unit): Observer<L>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = functionDelegate.hashCode()

    override fun equals(other: Any?) =
        if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate
        else false

    override fun onChanged(value: L) = function(value)
}
