/*
 * Immutable snapshot of the card screen: whether the SDK loaded or failed, whether card data
 * arrived, the last SDK error and the card shown.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui

import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkError
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.CardDetail

data class MainUiState(
    val sdkLoaded: Boolean = false,
    val sdkError: Boolean = false,
    val dataLoaded: Boolean = false,
    val visaWebSdkError: VisaWebSdkError? = null,
    val cardDetail: CardDetail = initialCardDetail,
)
