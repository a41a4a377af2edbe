package com.pelvinex.android.vdca.app.frauddispatch

import com.pelvinex.android.vdca.app.launch.CallbackListener
import com.pelvinex.android.vdca.app.launch.CallbackRequest

/**
 * SyncController calls this as a suspend function; its compiled form returns Unit or
 * COROUTINE_SUSPENDED, which is what DefaultRequestRouter implements.
 */
interface RequestRouter {

    suspend fun <T : CallbackListener> route(request: CallbackRequest<T>)

}
