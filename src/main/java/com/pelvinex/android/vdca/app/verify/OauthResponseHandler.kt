/*
 * Adapts a Resource<AuthResponse> callback into a function object that hands each response to the
 * view model's OAuth processing.
 */
package com.pelvinex.android.vdca.app.verify

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.resource.Resource

private class OauthResponseHandler(val viewModel: VerificationViewModel2) : (Resource<AuthResponse>) -> Unit {
    override fun invoke(response: Resource<AuthResponse>) {
        viewModel.processOauthResponse(response)
    }
}
