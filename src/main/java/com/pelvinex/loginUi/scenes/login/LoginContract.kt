/*
 * Declares the login screen's view-model surface, which exposes screen state, pop-ups, navigation
 * and bottom-sheet state as flows, along with an alert-dialog holder and two user actions.
 */
package com.pelvinex.loginUi.scenes.login

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.mobileEnablement.scenes.LoginSceneConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component.BottomSheetState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

interface LoginContract {
    interface ViewModel : ErrorStateProvider, LoadingStateProvider {
        val state: Flow<LoginSceneConfig>
        /**
         * Each emission is a nullable action that the collector runs against a StatusMessageSink.
         */
        val popUp: Flow<((StatusMessageSink) -> Unit)?>
        val internalPopUp: Flow<((StatusMessageSink) -> Unit)?>
        /**
         * Navigation arrives as a function that is applied to whichever navigator the collector
         * supplies.
         */
        val navigator: Flow<((DestinationsNavigator) -> Unit)?>
        val navigatorWithBack: Flow<((ResultBackNavigator<String>) -> Unit)?>
        val bottomSheetState: Flow<BottomSheetState>

        /**
         * This is the only mutable member, so holders of the interface can also set it or clear it
         * to null.
         */
        val alertDialog: MutableStateFlow<AlertDialogValues?>

        fun onBackClicked()

        fun refresh()
    }
}
