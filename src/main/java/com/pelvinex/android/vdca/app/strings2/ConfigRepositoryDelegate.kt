/*
 * Adapts a SyncSource to the Fetcher interface, so each fetch call simply forwards to
 * fetchEnrollConfig.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.auth3.EnrollConfig
import com.pelvinex.android.vdca.app.enrollment2.SyncSource

class ConfigRepositoryDelegate(private val repository: SyncSource) : Fetcher {
    override suspend fun fetch(): EnrollConfig {
        return repository.fetchEnrollConfig()
    }
}
