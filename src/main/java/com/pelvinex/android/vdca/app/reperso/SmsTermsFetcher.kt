/*
 * Fetches SMS terms content from a URL through SmsTermsService and returns it, or null when no
 * success result arrives.
 */
package com.pelvinex.android.vdca.app.reperso

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.provisioning7.SmsTermsService
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.mobileEnablement.payinstorerepo.model.Content
import com.pelvinex.mobileEnablement.payinstorerepo.model.SMSTermsResponse

class SmsTermsFetcher() {

    suspend fun fetchTerms(url: String): Array<Content>? {
        // A new service is built on each call from the current AppState environment config and
        // service context.
        var smsTermsService = SmsTermsService(AppState.envConfig, AppState.serviceContext)

        when (val apiResult = smsTermsService.fetchSmsTerms(url)) {
            is ApiResult.SuccessResult -> {
                apiResult.code
                apiResult.meta
                // The cast throws ClassCastException when the success body is not an
                // SMSTermsResponse.
                return (apiResult.body as SMSTermsResponse).content
            }
            is ApiResult.ErrorResult -> {
                // An error result yields no terms
                apiResult.error
            }
            else -> {}
        }

        // Reached for error results and for any other result type.
        return null
    }
}
