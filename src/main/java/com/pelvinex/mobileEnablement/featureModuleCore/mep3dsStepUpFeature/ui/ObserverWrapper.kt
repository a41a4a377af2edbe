/*
 * Wraps a function as a lifecycle Observer that passes each changed value to it and takes its
 * equality and hash code from that function.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    /**
     * A separately built wrapper around the same function counts as equal, so it matches this one.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter
            && getFunctionDelegate() == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }
}
