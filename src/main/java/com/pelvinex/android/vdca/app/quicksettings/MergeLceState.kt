/*
 * Holds optional loading state and error text, plus a callback that by default does nothing.
 */
package com.pelvinex.android.vdca.app.quicksettings

import com.pelvinex.android.vdca.app.combine.LoadingState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class MergeLceState(
    val loading: LoadingState? = null,
    val error: StringValue? = null,
    val onErrorShowed: () -> Unit = { }
)
