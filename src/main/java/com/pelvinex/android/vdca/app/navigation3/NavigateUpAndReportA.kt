/*
 * Callback that navigates up one screen, then passes EntryFactory.Kind2.Primary to the state
 * returned by LongKeyTextDecoder.getState().
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.EntryFactory

/** Navigates up one screen and reports the primary entry event. */
internal class NavigateUpAndReportA(private val navController: NavController) : () -> Unit {

    override fun invoke() {
        navigateUpAndLog()
    }

    fun navigateUpAndLog() {
        navController.navigateUp()
        // Reporting happens even when navigateUp returns false, because that result is ignored.
        LongKeyTextDecoder.getState().onResult(
            EntryFactory.Kind2.Primary,
        )
    }
}
