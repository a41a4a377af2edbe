/*
 * The screen is in exactly one state: loading, SDK loaded, error with an optional SDK error, or
 * success with card details.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkError

sealed class ScreenState {
    object Loading: ScreenState()

    data class Error(val visaWebSdkError: VisaWebSdkError?): ScreenState()

    object SdkLoaded: ScreenState()

    data class Success(val cardDetail: CardDetail): ScreenState()
}
