/*
 * Holds the headless card screen's state: SDK loaded and error flags, a data-loaded flag, the last
 * SDK error and the card details.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.composeheadless

import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkError
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.CardDetail

data class MainUiState(
    val sdkLoaded: Boolean = false,
    val sdkError: Boolean = false,
    val dataLoaded: Boolean = false,
    val visaWebSdkError: VisaWebSdkError? = null,
    val cardDetail: CardDetail = initialCardDetail
)
