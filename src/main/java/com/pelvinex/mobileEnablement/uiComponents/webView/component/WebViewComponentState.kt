/*
 * Exposes a loading-visibility flag backed by a caller-supplied Compose MutableState, so writes
 * trigger recomposition.
 */
package com.pelvinex.mobileEnablement.uiComponents.webView.component

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class WebViewComponentState(
    isLoadingVisible: MutableState<Boolean>
) {
    /**
     * Delegates to the given state; every read and write goes through it rather than a copy.
     */
    var loadingVisible: Boolean by isLoadingVisible
}
