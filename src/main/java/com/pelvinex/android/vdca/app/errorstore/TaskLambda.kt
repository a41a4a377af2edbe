package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.vdca.app.devicekeys.DeviceKeyStoreProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that runs [DeviceKeyStoreProvider.execute] once in the given scope.
 */
internal class TaskLambda(
    private val task: DeviceKeyStoreProvider
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        task.fetchDeviceKeys()
    }
}
