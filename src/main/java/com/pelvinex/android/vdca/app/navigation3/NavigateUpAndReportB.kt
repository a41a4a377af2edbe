/*
 * Callback that navigates up one screen and then reports LabelProvider.Variant.Basic through
 * LongKeyTextDecoder's state.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.LabelProvider

internal class NavigateUpAndReportB(private val navController: NavController) : () -> Unit {

    override fun invoke() {
        navigateUpAndLog()
    }

    fun navigateUpAndLog() {
        // The Boolean from navigateUp is discarded, so the report follows either way.
        navController.navigateUp()
        LongKeyTextDecoder.getState().onResult(LabelProvider.Variant.Basic)
    }
}
