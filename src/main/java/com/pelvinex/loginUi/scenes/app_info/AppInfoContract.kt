/*
 * Defines what the app info screen's view model exposes: a flow of scene configuration, a nullable
 * slot for a navigation action, and a back handler.
 */
package com.pelvinex.loginUi.scenes.app_info

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.mobileEnablement.scenes.AppInfoSceneConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

interface AppInfoContract {
    interface ViewModel {
        val state: Flow<AppInfoSceneConfig>

        val navigator: MutableStateFlow<((DestinationsNavigator) -> Unit)?>

        fun onBackClicked()
    }
}
