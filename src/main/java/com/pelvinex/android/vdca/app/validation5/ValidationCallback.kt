/*
 * Declares a listener that receives four string results or a cancellation exception.
 */
package com.pelvinex.android.vdca.app.validation5

import java.util.concurrent.CancellationException

interface ValidationCallback {
	fun onResult(first: String, second: String, third: String, fourth: String)

	fun onCancelled(cancellation: CancellationException)
}
