/*
 * Wraps a function as a lifecycle Observer and forwards every changed value to it.
 */
package com.pelvinex.android.vdca.app.display

import androidx.lifecycle.Observer

class FunctionObserver(private val function: (Any?) -> Unit) :
        Observer<Any?> {
    override fun onChanged(value: Any?) = function(value)
}
