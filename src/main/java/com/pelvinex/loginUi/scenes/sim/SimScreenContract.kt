/*
 * Defines what a SIM screen view model exposes: a navigation action to run on a
 * DestinationsNavigator, an optional alert dialog, and back-press handling.
 */
package com.pelvinex.loginUi.scenes.sim

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import kotlinx.coroutines.flow.MutableStateFlow

interface SimScreenContract {

    interface ViewModel {
        val navigator: MutableStateFlow<((DestinationsNavigator) -> Unit)?>
        val alertDialog: MutableStateFlow<AlertDialogValues?>

        fun onBackPressed()
    }
}
