package com.pelvinex.android.vdca.app.addcard3

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * An observer that invokes a block of code when it receives an update.
 * Equality and hash code follow the wrapped function.
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
	override fun getFunctionDelegate(): Function<*> = function

	override fun onChanged(value: T) {
		function(value)
	}

	override fun equals(other: Any?): Boolean {
		if (other is Observer<*> && other is FunctionAdapter) {
			return getFunctionDelegate() == other.getFunctionDelegate()
		}
		return false
	}

	override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
