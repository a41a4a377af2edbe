/*
 * Holds one back callback bound to a NavController, pairing navigateUp with an Active session
 * report.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.LabelCatalog

/**
 * Hoisted back-navigation callback.
 */
internal class NavigateBackLambda(
    private val navController: NavController,
) {
    /**
     * Navigation goes first; the report runs whatever navigateUp returns.
     */
    val navigateBackAndTrack: () -> Unit = {
        navController.navigateUp()
        LongKeyTextDecoder.getState().onResult(LabelCatalog.SessionMode.Active)
    }
}
