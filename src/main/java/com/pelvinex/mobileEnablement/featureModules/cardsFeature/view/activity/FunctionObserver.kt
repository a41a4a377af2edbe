/*
 * Adapts a plain Kotlin function into a LiveData Observer, forwarding each emitted value
 * unchanged.
 */
package com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
