package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util

/**
 * The error dialogs of the card details screen.
 */
object AlertDialogBuilder {
    /** Which dialog to show: generic or network error, with a dismiss button and maybe a try-again one. */
    enum class AlertDialogUseCase {
        GENERIC_API_ERROR_WITH_DISMISS,
        GENERIC_API_ERROR_WITH_DISMISS_TRY_AGAIN,
        NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN,
        NETWORK_FAILURE_WITH_DISMISS,
    }
}
