/*
 * A function object that forwards each Resource<AuthResponse> to the view model's reissuance probe
 * handling, together with the ProbeInfo fixed when it was built.
 */
package com.pelvinex.android.vdca.app.verify

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.ProbeInfo
import com.pelvinex.android.vdca.app.resource.Resource

private class ReissuanceResponseHandler(val viewModel: VerificationViewModel2, val probeInfo: ProbeInfo) : (Resource<AuthResponse>) -> Unit {
    override fun invoke(response: Resource<AuthResponse>) {
        viewModel.processReissuanceProbeResponse(response, probeInfo)
    }
}
