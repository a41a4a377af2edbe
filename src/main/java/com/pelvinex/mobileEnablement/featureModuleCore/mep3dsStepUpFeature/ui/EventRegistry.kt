package com.pelvinex.mobileEnablement.featureModuleCore.mep3dsStepUpFeature.ui

import com.pelvinex.android.vdca.app.sync.StepUpResponse
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.android.vdca.app.style.Broadcaster

private val primaryStore = Broadcaster<StepUpResponse>()
private val secondaryStore = Broadcaster<VtdError>()

object EventRegistry {
/**
 * Returns the stepUp flow result store.
 *
 * @return Broadcaster<StepUpResponse>
 */
fun getPrimaryStore(): Broadcaster<StepUpResponse> = primaryStore

/**
 * Returns the stepUp error store.
 *
 * @return Broadcaster<VtdError>
 */
fun getSecondaryStore(): Broadcaster<VtdError> = secondaryStore
}
