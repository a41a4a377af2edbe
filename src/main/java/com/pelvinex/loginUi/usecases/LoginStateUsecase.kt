/*
 * Declares handle, which receives an AuthState together with the mutable popup and navigation
 * flows. Those flows carry optional callbacks for a StatusMessageSink and a DestinationsNavigator.
 */
package com.pelvinex.loginUi.usecases

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import kotlinx.coroutines.flow.MutableStateFlow

interface LoginStateUsecase {
    /**
     * The LOGIN default for flowStart lives on this interface method, so overriding
     * implementations inherit it and may not declare a default of their own.
     */
    fun handle(
        authState: AuthState,
        popUp: MutableStateFlow<((StatusMessageSink) -> Unit)?>,
        navigation: MutableStateFlow<((DestinationsNavigator) -> Unit)?>,
        flowStart: FlowStartEnum = FlowStartEnum.LOGIN
    )
}
