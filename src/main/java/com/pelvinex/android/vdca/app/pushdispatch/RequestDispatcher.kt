package com.pelvinex.android.vdca.app.pushdispatch

import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning.Request2

/**
 * ProvisioningController calls this as a suspend function; its compiled form returns Unit or
 * COROUTINE_SUSPENDED, which is what DefaultRequestDispatcher implements.
 */
interface RequestDispatcher {
    suspend fun <T : Listener> dispatch(requestType: Request2<T>)
}
