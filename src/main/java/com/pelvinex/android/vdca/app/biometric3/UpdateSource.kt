/*
 * Contract for a source whose suspending fetch returns a Flow of BiometricEvent values.
 */
package com.pelvinex.android.vdca.app.biometric3

import kotlinx.coroutines.flow.Flow

interface UpdateSource {
    suspend fun fetchUpdates(): Flow<BiometricEvent>
}
