/*
 * Adapts a plain function into a lifecycle Observer that passes each changed value straight to the
 * function.
 */
package com.pelvinex.android.vdca.app.cards

import androidx.lifecycle.Observer

class FunctionObserver(private val function: (Any?) -> Unit) :
        Observer<Any?> {
        override fun onChanged(value: Any?) = function(value)
    }
