package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.VDCError

/**
 * Define a sealed class for different alert dialog events.
 */
sealed class AlertDialogEvent {
	/**
	 * An alert dialog for the given use case, caused by [error].
	 */
	internal data class AlertErrorType(
		val alertDialogUseCase: AlertDialogBuilder.AlertDialogUseCase,
		val error: VDCError,
	) : AlertDialogEvent()
}
