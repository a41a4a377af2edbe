package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import com.pelvinex.android.vdca.app.weakref.ProvisioningFlow
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode

internal suspend fun HeadlessViewModel.errorLoggingCoroutine() {
    // The provisioning flow is only weakly held and may already be gone
    val flow: ProvisioningFlow? = WeakRefHolder.getRef().get()

    flow?.let {
        it.onProvisionComplete(ErrorCode.ApiError, errorDetails, getEventType())
    }

    hasPendingReturn = true

    getNavigationEvents.signal()
}
