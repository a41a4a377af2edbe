package com.pelvinex.loginUi.scenes.contact_us

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.mobileEnablement.scenes.ContactUsSceneConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal interface ContactUsContract {
    interface ViewModel {
        /** State containing ContactUsScreen UI related data */
        val state: Flow<ContactUsSceneConfig>

        /**
         * Navigator controller where navigation events have to be submitted to
         */
        val navigator: MutableStateFlow<((DestinationsNavigator) -> Unit)?>

        /** Should be called when back button is clicked
         */
        fun onBackClicked()
    }
}
