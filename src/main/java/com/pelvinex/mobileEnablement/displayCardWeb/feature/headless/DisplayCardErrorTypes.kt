package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode

/** Kinds of failure that the display-card SDK reports (the display-card service's error codes). */
typealias VDCErrorType = DisplayCardErrorCode

/** Kinds of failure that a token-details request of the display-card SDK reports. */
typealias VTDErrorType = DisplayCardErrorCode
