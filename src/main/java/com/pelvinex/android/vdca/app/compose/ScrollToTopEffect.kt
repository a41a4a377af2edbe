package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Coroutine body that animates the held scroll state back to the top.
internal fun ScrollToTopEffect(scrollState: MutableState<ScrollState>): suspend CoroutineScope.() -> Unit = {
    scrollState.value.animateScrollTo(0)
}
