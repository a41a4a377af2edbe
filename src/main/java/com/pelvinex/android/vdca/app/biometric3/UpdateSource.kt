package com.pelvinex.android.vdca.app.biometric3

import kotlinx.coroutines.flow.Flow

internal interface UpdateSource {
    suspend fun fetchUpdates(): Flow<BiometricEvent>
}
