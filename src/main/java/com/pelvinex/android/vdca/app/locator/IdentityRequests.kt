package com.pelvinex.android.vdca.app.locator

import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.callback.ApiClient
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.IdentityService
import com.pelvinex.android.vdca.app.contacts2.IdentityVerificationRepository
import com.pelvinex.android.vdca.app.logging3.ApiResult
import kotlinx.coroutines.launch

/**
 * The verification-code requests of the contact screens, run in the screen's [ApiClient] scope as the
 * launchers of the callback package run theirs: send a code to a contact, and check the code the user typed.
 */
object IdentityRequests {

    /** Sends a new verification code to the contact [contactId] (of [contactType]) of the signed-in user. */
    @JvmStatic
    fun requestCode(client: ApiClient, contactId: String, contactType: ContactType, callback: ApiClient.ActionCallback) {
        val repository = IdentityVerificationRepository(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        client.viewModelScope.launch {
            client.loading.value = true
            val userId = AppState.getInstance().cache.getUserId() ?: ""
            val result = repository.requestIdentityVerification(userId, contactId, contactType)
            client.loading.value = false
            when (result) {
                is ApiResult.ErrorResult -> callback.onError(result.error)
                else -> callback.onSuccess()
            }
        }
    }

    /** Checks the code the user typed for the contact [contactId]; a match yields the verification token. */
    @JvmStatic
    fun verifyCode(client: ApiClient, contactId: String, code: String, callback: ApiClient.ResultCallback2) {
        val service = IdentityService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        client.viewModelScope.launch {
            client.loading.value = true
            val result = service.verifyUserIdentity(contactId, code)
            client.loading.value = false
            when (result) {
                is ApiResult.SuccessResult -> callback.onSuccess(result.body)
                is ApiResult.ErrorResult -> callback.onFailure(result.error)
                else -> callback.onFailure(null)
            }
        }
    }
}
