/*
 * Reports the Inactive session mode, then navigates the held NavController to the DecoderFive
 * route.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.menu.LabelCatalog

/**
 * Callback that dispatches an event and navigates to the [EncodedString.DecoderFive] route.
 */
internal class NavigateHomeLambda(private val navController: NavController) {
    fun navigateToDestination() {
        // Reporting comes before navigate, so the event is sent before the destination change is
        // requested.
        LongKeyTextDecoder.getState().onResult(LabelCatalog.SessionMode.Inactive)
        navController.navigate(EncodedString.DecoderFive.route())
    }
}
