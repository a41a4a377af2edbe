/*
 * Sets out the arguments the forgot-password screen takes and what its view model must expose: a
 * flow of ForgotSceneConfig, a back handler, and error and loading state from the two provider
 * interfaces.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.mobileEnablement.scenes.ForgotSceneConfig
import kotlinx.coroutines.flow.Flow

interface ForgotPasswordContract {

    /**
     * All three fields default to null, so the screen can be opened with no prefill;
     * ForgotPasswordPrefillCheck acts only when prefillMasked is set.
     */
    data class Args(val username:String? = null,
        val prefillOriginal: String? = null,
        val prefillMasked: String? = null)

    interface ViewModel : ErrorStateProvider , LoadingStateProvider {

        val state: Flow<ForgotSceneConfig>

        fun onBackClicked()

    }

}
