/*
 * Callback that pops back one destination and then passes the Basic variant to the state that
 * LongKeyTextDecoder returns.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.LabelProvider

class NavigateBackAltAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        // Navigation runs first, so the result is reported after the back step.
        controller.navigateUp()
        LongKeyTextDecoder.getState().onResult(
            LabelProvider.Variant.Basic
        )
    }
}
