/*
 * Back-button click handler. It asks the given NavController to navigate up and then tracks a
 * back-click analytics event.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.menu.ProbeMode
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager

/**
 * Calls [navigateUpAndLog] on the [controller].
 */
internal class NavigateUpAction(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        controller.navigateUpAndLog()
    }

    private fun NavController.navigateUpAndLog() {
        // The Boolean result of navigateUp is ignored, so the event is tracked even when nothing
        // was popped.
        navigateUp()
        AnalyticsManager.tracker.track(
            ProbeMode.Back.Clicked,
        )
    }
}
